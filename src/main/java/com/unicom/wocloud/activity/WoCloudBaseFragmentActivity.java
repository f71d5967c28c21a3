package com.unicom.wocloud.activity;

/**
 * Base of the screens that hold fragments (the main screen, group detail, backup lists).
 */
public class WoCloudBaseFragmentActivity extends WoCloudBaseActivity {
}
