package com.unicom.wocloud.activity;

/**
 * Has no body of its own; it adds nothing to WoCloudBaseActivity.
 */
public class WoCloudBackupConstactsActivity extends WoCloudBaseActivity{
}
