package com.unicom.wocloud.activity;

/**
 * 短信会话界面
 */
public class WoCloudSmsConversationActivity extends WoCloudBaseActivity
{
}
