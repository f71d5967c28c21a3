/*
 * Start screen of the phone-switch feature, where the user picks whether this device is the new or
 * the old phone. Each choice first goes through requestPermission, and requestPermissionResult
 * continues by request code. Code 24 opens ServerQRcodeActivity once storage is granted. Code 25
 * asks for storage and then chains code 27 for fine location, which opens
 * WoCloudTwoDimensionalActivity with from set to 4. showPromptDialog builds a non-cancelable
 * dialog whose confirm button calls configPermission. While alive the activity keeps its handler
 * in the application's handler map; onDestroy removes it and releases the application's wake and
 * Wi-Fi locks.
 */
package com.unicom.wocloud.wlan_file;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;

/**
 * @类描述： 文件选择目标
 */

public class ChoseTargetActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener  {
	ApkCommonUtils apkCommonUtils ;
	WoCloudDefaultDialog dialog;
	boolean reg_yes;
	public ChoseTargetActivity() {
		apkCommonUtils = new ApkCommonUtils();
	}


	/**
	 * Registered in onCreate under this class's simple name; every message falls through to the
	 * default case.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chose_target);
		AppCompatImageView newimg = (AppCompatImageView) findViewById(R.id.file_chose_target_new);
		newimg.setOnClickListener(this);
		AppCompatImageView oldimg = (AppCompatImageView) findViewById(R.id.file_chose_target_old);
		oldimg.setOnClickListener(this);
		AppCompatImageView detail_activity_img = (AppCompatImageView) findViewById(R.id.detail_right_guide_img);
		detail_activity_img.setVisibility(View.VISIBLE);
		detail_activity_img.setOnClickListener(this);
		Glide.with(this).load(R.drawable.icon_wlanfile_target_new).into(newimg);
		Glide.with(this).load(R.drawable.icon_wlanfile_target_old).into(oldimg);
		Glide.with(this).load(R.drawable.icon_wlanfile_text_intro).into(detail_activity_img);
		((TextView)findViewById(R.id.head_title_text)).setText("一键换机");
		((TextView)findViewById(R.id.head_title_text)).setTextSize(15);
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		findViewById(R.id.wlanfile_bottom_tip_lay).setOnClickListener(this);
		// The value is passed on inverted as wlanfile_intro_action_reg when the intro screen is
		// opened.
		reg_yes = getIntent().getBooleanExtra("wlanfile_intro_action_reg_yes", false);
		// An existing entry under the same key is left in place, while onDestroy removes the key
		// either way.
		if(!((WoCloudApplication)getApplication()).getHandlerMap().containsKey(ChoseTargetActivity.class.getSimpleName())){
			((WoCloudApplication)getApplication()).getHandlerMap().put(ChoseTargetActivity.class.getSimpleName(), handler);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWakeWifiLock();
		((WoCloudApplication)getApplication()).getHandlerMap().remove(ChoseTargetActivity.class.getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);
		// Skipped while the prompt dialog is showing, so a new storage request is not started on
		// top of it; code 3 only reports a refusal with a toast.
		if(dialog == null || !dialog.isShowing()){
			// 存储权限
			requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
		}
	}

	public void releaseWakeWifiLock(){
        PowerManager.WakeLock wakelock = ((WoCloudApplication)getApplication()).getWakeLock();
    	WifiManager.WifiLock wifilock = ((WoCloudApplication)getApplication()).getWifiLock();
        // Each lock is released only when it exists and is held.
        if(wakelock != null && wakelock.isHeld()){
        	wakelock.release();
        }
        if(wifilock != null && wifilock.isHeld()){
        	wifilock.release();
        }
        ((WoCloudApplication)getApplication()).setWakeLock(null);
        ((WoCloudApplication)getApplication()).setWakeLock(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
    	MobclickAgent.onPause(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.file_chose_target_new:
				// 新手机
				requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 24);
				break;
			case R.id.file_chose_target_old:
				// 旧手机：先存储权限，再定位权限
				requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 25);
				break;
			case R.id.activity_cancel_imageview:
				finish(); //结束
				break;
			case R.id.wlanfile_bottom_tip_lay:
				Intent in = new Intent(ChoseTargetActivity.this, UseIntroActivity.class);
				in.putExtra("wlanfile_intro_action_start", true);
				in.putExtra("wlanfile_intro_action_reg", !reg_yes);
				Log.d("xxc","ChoseTargetActivity onClick action_reg=>"+(!reg_yes));
				startActivity(in);
				break;
			case R.id.detail_right_guide_img:
				Intent detailIntent = new Intent(ChoseTargetActivity.this, GuideTextActivity.class);
				startActivity(detailIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		// Codes 25 and 27 form a chain: location is requested only after storage succeeds, and a
		// refusal at either step shows a toast and stops. Code 25 uses a fixed failure text, while
		// 24, 27 and 3 take theirs from PermissionRequestCode.
		switch (requestCode) {
			case 3:
				if(!isSuccess){
					WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
				}
				break;
			case 24:
				if(isSuccess){
					Intent newCellIntent = new Intent(ChoseTargetActivity.this, ServerQRcodeActivity.class);
					startActivity(newCellIntent);
				}else{
					WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
				}
				break;
			case 25:
				if(isSuccess){
					requestPermission(PermissionCode.ACCESS_FINE_LOCATION, 27);
				}else{
					WoCloudUtils.displayToast("获取权限失败");
				}

				break;
			case 27:
				if(isSuccess){
					Intent intent = new Intent(ChoseTargetActivity.this, WoCloudTwoDimensionalActivity.class);
					intent.putExtra("from", 4);
					startActivity(intent);
				}else{
					WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void showPromptDialog(PermissionCode permissionCode,int requestCode) {
		StringBuilder stringBuilder = new StringBuilder();
		// For 25 and 27 the text names only the permissions still missing. If storage and location
		// are both missing, both names are joined by the Chinese enumeration comma and both
		// settings entries are listed. If only location is missing, first stays empty and second
		// holds only the location entry, with no comma.
		switch (requestCode) {
			case 25:
			case 27:
				stringBuilder.append("“一键换机”功能需要获取");
				boolean isStorage = PermissionCode.isGranted(this, PermissionCode.READ_EXTERNAL_STORAGE);
				boolean isLocation = PermissionCode.isGranted(this, PermissionCode.ACCESS_FINE_LOCATION);
				String first="", second = "";
				if(!isStorage){
					stringBuilder.append("读写权限");
					first = "“存储空间”";
				}
				if(!isLocation){
					if(!isStorage) {
						stringBuilder.append("、");
						second = "、";
					}
					stringBuilder.append("定位权限");
					second = second+ "“位置信息”";
				}
				stringBuilder.append("，请到权限设置中开启").append(first).append(second).append("权限");
				break;
			default:
				stringBuilder.append(PermissionCode.getPromptMsg(permissionCode));
				break;
		}
		//显示提示对话框
		dialog = new WoCloudDefaultDialog(this,R.style.wocloud_dialog, stringBuilder.toString(), "取消","设置",new WoCloudDefaultDialog.OnClickDefaultLinstener() {

			@Override
			public void onTouchOutsideLintener() {
			}

			@Override
			public void onOtherClickLintener() {
			}

			@Override
			public void onOkClickLintener() {
				configPermission();
			}

			@Override
			public void onCancelClickLintener() {
				WoCloudUtils.displayToast("获取权限失败");
			}
		});
		// The dialog cannot be dismissed by back or an outside touch, so the user must pick
		// cancel, which toasts a failure, or the settings button, which calls configPermission.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouch(false);
		dialog.show();
	}
}
