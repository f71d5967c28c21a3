package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;

/**
 * 用户服务协议（注册页的协议链接进入）
 */
public class WoCloudUserAuthActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super tints the status bar; unlike the agreement page, this page reports nothing to
        // Umeng.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_user_auth_screen);
        ((TextView) findViewById(R.id.head_title_text)).setText("用户服务协议");
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_cancel_imageview) {
            finish();
        }
    }
}
