/*
 * Settings screen that turns a passcode lock on or off and opens passcode change. The on/off state
 * is kept in shared data under "isLocker", and the screen reads it at start to set the switch and
 * the change row. Tapping the switch opens LockActivity with type 0 to turn the lock on or type 1
 * to turn it off, and the change row opens type 2; each request code equals its type.
 * onActivityResult reads the shared "isLockerPressed" flag: when it is set, the old state is
 * restored, and otherwise the new state is stored and the row is updated.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.utils.DataTool;

public class WocloudSettingLockerActivity extends
		WoCloudStausLabelBaseActivity implements View.OnClickListener {
	private ImageView mSwBtn;
	private RelativeLayout mUpdateLocaker;
	private LinearLayout mBackLinear;
	private boolean isLocker;
	private TextView mHeadText;
	private TextView mLockerTv;
	private ImageView mLockerImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_locker);
		initView();
		initLinstener();
	}

	private void initView() {
		mHeadText = (TextView) findViewById(R.id.head_title_text);
		mBackLinear = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mSwBtn = (ImageView) findViewById(R.id.setting_locker_switch_imageview);
		mUpdateLocaker = (RelativeLayout) findViewById(R.id.setting_update_locker_relativelayout);
		mLockerTv = (TextView) findViewById(R.id.update_locker_tv);
		mLockerImg = (ImageView) findViewById(R.id.update_locker_img);
		mHeadText.setText("密码解锁");
		// Defaults to off when nothing has been stored yet.
		isLocker = DataTool.getShareData("isLocker",false);
		mSwBtn.setSelected(isLocker);
		updateUI(isLocker);

	}

	private void initLinstener() {
		mBackLinear.setOnClickListener(this);
		mUpdateLocaker.setOnClickListener(this);
		mSwBtn.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;

		case R.id.setting_locker_switch_imageview:
			boolean isLockerOnpressed = DataTool.getShareData(
					"isLockerPressed", false);
			// When the flag is still set from an earlier lock screen, this tap only clears it, and
			// a second tap is needed to open LockActivity.
			if (isLockerOnpressed) {
				DataTool.setShareData("isLockerPressed", false);
			} else {
				// The field is flipped before the result arrives; onActivityResult stores the
				// outcome and restores this field if the lock screen was left.
				isLocker = !isLocker;
				if (isLocker) {
					// For example, with the lock off, a tap sets isLocker to true and sends type
					// 0; a result with the flag unset then stores true and enables the change row.
					intent = new Intent(this, LockActivity.class);
					intent.putExtra("type", 0);
					startActivityForResult(intent, 0);
				} else {
					intent = new Intent(this, LockActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.setting_update_locker_relativelayout:
			intent = new Intent(this, LockActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("message",getString(R.string.enter_old_passcode));
			startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			boolean isLockerOnpressed = DataTool.getShareData(
					"isLockerPressed", false);
			if (isLockerOnpressed) {
				// The change was not completed, so the lock stays off; updateUI is not called
				// because the row was already shown disabled.
				DataTool.setShareData("isLocker", false);
				mSwBtn.setSelected(false);
				isLocker = false;
			} else {
				mSwBtn.setSelected(true);
				updateUI(true);
				DataTool.setShareData("isLocker", true);
			}
			break;

		case 1:
			isLockerOnpressed = DataTool
					.getShareData("isLockerPressed", false);
			if (isLockerOnpressed) {
				// Turning the lock off did not go through, so the stored state and the field go
				// back to on.
				DataTool.setShareData("isLocker", true);
				mSwBtn.setSelected(true);
				isLocker = true;
			} else {
				mSwBtn.setSelected(false);
				DataTool.setShareData("isLocker", false);
				updateUI(false);
			}
			break;

		case 2:
			isLockerOnpressed = DataTool
					.getShareData("isLockerPressed", false);
			if (isLockerOnpressed) {
				// A passcode change never alters the on/off state; this result only clears the
				// flag.
				DataTool.setShareData("isLockerPressed", false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The change row can be tapped only while the lock is on; the background, text colour and icon
	 * are switched to match.
	 */
	private void updateUI(boolean isLocker) {
		if (isLocker) {
			mUpdateLocaker.setEnabled(true);
			mUpdateLocaker
					.setBackgroundResource(R.drawable.setting_main_layout);
			mLockerTv.setTextColor(getResources().getColor(
					R.color.tv_dis_color_locker));
			mLockerImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.update_dis_locker));
		} else {
			mUpdateLocaker.setEnabled(false);
			mUpdateLocaker
					.setBackgroundResource(R.drawable.setting_main_layout_en);
			mLockerTv.setTextColor(getResources().getColor(
					R.color.tv_enable_color_locker));
			mLockerImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.update_en_locker));

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
}
