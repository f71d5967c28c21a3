/*
 * Shows the About screen with a fixed version label and a logo, a back control that closes the
 * screen, and a button that opens the agreement screen.
 */
package com.unicom.wocloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;

public class WoCloudSettingAboutActivity extends WoCloudBaseActivity implements View.OnClickListener {
	private LinearLayout mBT_Back;
	private TextView text_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_about_screen);
		text_version = (TextView) findViewById(R.id.text_version);
		text_version.setText("当前版本：v3.3.1");
		ImageView wocloud_about_logo_img = (ImageView) findViewById(R.id.wocloud_about_logo_img);
		this.loadBitmapFromResID(wocloud_about_logo_img, R.drawable.wocloud_about_logo);
		 mBT_Back = (LinearLayout) findViewById(R.id.bt_setting_about_back);
		 mBT_Back.setOnClickListener(this);
		 Button agreementBtn=(Button) findViewById(R.id.agreement);
		 agreementBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openActivity(WoCloudSettingAgreementActivity.class);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back control is handled here; any other view routed to this listener does
		// nothing, while the agreement button has its own listener.
		switch(v.getId()){
		case R.id.bt_setting_about_back:
			finish();
			break;
		}
	}
	
}
