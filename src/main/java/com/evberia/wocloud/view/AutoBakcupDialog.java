/*
 * Shows a dialog of backup settings with switches for automatic picture backup and Wi-Fi
 * preference, and writes each choice to shared data as soon as it changes. Creating the view
 * records the current user id and stores the default states. The confirm button broadcasts a start
 * action for each enabled kind of backup and then dismisses the dialog. The context must be a
 * WoCloudBaseActivity, because switch images are loaded through a cast to it.
 */
package com.evberia.wocloud.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.WoCloudMainActivity;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

public class AutoBakcupDialog extends AlertDialog {
	private Context mContext;
	/**
	 * These 0 and 1 values are what gets stored under the shared-data keys; AUTO_BACKUP also means
	 * "on" for the Wi-Fi switch.
	 */
	private final int NOT_AUTO_BACKUP=0;
	private final int AUTO_BACKUP=1;

	/**
	 * Passed to the Wi-Fi warning dialog; it stays null when the one-argument constructor is used.
	 */
	Handler handler;
	// 是否自动备份图片（0：否；1：是，默认）
	private int backupPictureState=AUTO_BACKUP;
	// 是否自动备份视频（0：否，默认；1：是）
	private int backupVideoState=NOT_AUTO_BACKUP;
	// 是否WiFi优先（1：是，默认；0：否）
	private int wifiSwitchState=AUTO_BACKUP;
	/**
	 * Kept as a field rather than a local because autobackup_action_nowifi redraws it after
	 * onCreate has run.
	 */
	ImageView auto_backup_dialog_wifi_switch_imageview;
	public AutoBakcupDialog(Context context) {
		super(context);
		mContext=context;
	}
	public AutoBakcupDialog(Context context, int theme,Handler mHandler) {
		super(context, theme);
		mContext=context;
		handler=mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_backup_dialog);
		//将本次登陆的userID保存起来
		SharedPreferences sp = mContext.getSharedPreferences("saveDifferentUserId", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("userId", AppInitializer.userId);
		ed.commit();
		final ImageView auto_backup_dialog_picture_switch_imageview = (ImageView) findViewById(R.id.auto_backup_dialog_picture_switch_imageview);
		auto_backup_dialog_wifi_switch_imageview = (ImageView) findViewById(R.id.auto_backup_dialog_wifi_switch_imageview);
		TextView auto_backup_dialog_into_button = (TextView) findViewById(R.id.auto_backup_dialog_into_button);
		((WoCloudBaseActivity) mContext).loadBitmapFromResID(
				auto_backup_dialog_picture_switch_imageview,
				R.drawable.switch_on);
		((WoCloudBaseActivity) mContext).loadBitmapFromResID(
				auto_backup_dialog_wifi_switch_imageview,
				R.drawable.switch_on);
		// Defaults are written at once, so the stored values match the switches drawn as on even
		// if the user never taps them.
		PhoneBaseUtil.setIntShareData(mContext, "auto_wifi_switch",
				wifiSwitchState);
		PhoneBaseUtil.setIntShareData(mContext, "auto_backup_picture",
				backupPictureState);
		auto_backup_dialog_picture_switch_imageview
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips between 0 and 1, redraws the matching image, then persists the new
						// state under the same key used at creation.
						if (backupPictureState == NOT_AUTO_BACKUP) {
							((WoCloudBaseActivity) mContext)
									.loadBitmapFromResID(
											auto_backup_dialog_picture_switch_imageview,
											R.drawable.switch_on);
							backupPictureState = AUTO_BACKUP;
						} else {
							((WoCloudBaseActivity) mContext)
									.loadBitmapFromResID(
											auto_backup_dialog_picture_switch_imageview,
											R.drawable.switch_off);
							backupPictureState = NOT_AUTO_BACKUP;
						}
						PhoneBaseUtil.setIntShareData(mContext,
								"auto_backup_picture", backupPictureState);
					}
				});
		auto_backup_dialog_wifi_switch_imageview
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (wifiSwitchState == NOT_AUTO_BACKUP) {
							((WoCloudBaseActivity) mContext)
									.loadBitmapFromResID(
											auto_backup_dialog_wifi_switch_imageview,
											R.drawable.switch_on);
							wifiSwitchState = AUTO_BACKUP;
						} else {
							// Turning Wi-Fi preference off does not change the switch image here;
							// autobackup_action_nowifi is what draws it off. The state and the
							// stored value switch to NOT_AUTO_BACKUP right away.
							WoCloudMainActivity.show_dialog_wifi_warn(mContext,handler);
							wifiSwitchState = NOT_AUTO_BACKUP;
						}
						PhoneBaseUtil.setIntShareData(mContext,
								"auto_wifi_switch", wifiSwitchState);

					}
				});
		auto_backup_dialog_into_button
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each enabled kind sends its own broadcast; with the picture switch off
						// and video at its default of NOT_AUTO_BACKUP, nothing is sent.
						if (backupPictureState == AUTO_BACKUP) {
							Intent intent = new Intent();
							intent.setAction("picbackupstart");
							mContext.sendBroadcast(intent);
						}
						if (backupVideoState == AUTO_BACKUP) {
							Intent intent = new Intent();
							intent.setAction("videobackupstart");
							mContext.sendBroadcast(intent);
						}
						AutoBakcupDialog.this.dismiss();
					}
				});
	}

	/**
	 * Draws the Wi-Fi switch off and sets its state without writing shared data. It must run after
	 * onCreate, since the image view is looked up there.
	 */
	public void autobackup_action_nowifi() {
		((WoCloudBaseActivity) mContext).loadBitmapFromResID(
				auto_backup_dialog_wifi_switch_imageview,
				R.drawable.switch_off);
		wifiSwitchState = NOT_AUTO_BACKUP;
	}

}
