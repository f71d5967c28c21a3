package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议（从“关于”页的协议按钮进入）。
 */
public class WoCloudSettingAgreementActivity extends WoCloudBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_agreement_screen);
		((TextView) findViewById(R.id.head_title_text)).setText("用户协议");
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng counts this page from onResume to onPause, so the two calls must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel image has this listener, so other ids never reach here.
		if (v.getId() == R.id.activity_cancel_imageview) {
			finish();
		}
	}
}
