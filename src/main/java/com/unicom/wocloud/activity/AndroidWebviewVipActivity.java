package com.unicom.wocloud.activity;

/**
 * Web page of the VIP privileges, opened from the VIP screen; shown like the other web pages.
 */
public class AndroidWebviewVipActivity extends AndroidWebviewActivity {
}
