/*
 * Shows the one-tap phone-switch guide as static text under a titled header, with a close icon
 * that finishes the activity, and reports each resume and pause to the analytics agent.
 */
package com.unicom.wocloud.wlan_file;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;

/**
 * 一键换机的文字说明（从选择新/旧手机页的说明图标进入）。
 */
public class GuideTextActivity extends WoCloudStausLabelBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_guide_text);
        ((TextView) findViewById(R.id.head_title_text)).setText("一键换机使用说明");
        // Closing only finishes this activity, which returns to whatever screen started it.
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with the onPause call below so the agent can time each visit to the
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
