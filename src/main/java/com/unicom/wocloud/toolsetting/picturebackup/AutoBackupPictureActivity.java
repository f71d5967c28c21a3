/*
 * Shows and controls automatic photo backup for the current user. onCreate reads the per-user
 * on/off flag and the cached counters from shared data. onStart registers for backup events and
 * starts or stops the background picture task to match the flag. Progress arrives as
 * EBAutoBackup_Pic_event objects on the main thread and updates the status, progress and backed-up
 * texts. Turning backup on needs read-storage permission, so the toggle goes through a permission
 * request whose callback finishes the switch, and a denial on resume forces backup off.
 */
package com.unicom.wocloud.toolsetting.picturebackup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.GetFileCountInFolderResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.events.EBAutoBackup_Pic_event;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册备份主界面
 */
public class AutoBackupPictureActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private LinearLayout layout;

	// 自动备份开关
	private ImageView imgAutoBackup;
	// 已经备份数量
	private TextView txtBackuped;
	// 最后备份时间
	private TextView txtBackupTime;
	// 当前加载进度
	private TextView txtNowNum;

	private TextView mNowBackUp;

	private TextView backup_error_txt;

	// 请求码
	private final int REQUEST_CHOOSE_FOLDER = 101;

	/**
	 * 是否自动备份
	 */
	private boolean isAutoBackup = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_backup_photo);
		// The key includes the user id, so each account keeps its own switch; false is used when
		// nothing is stored, replacing the field's initial true.
		isAutoBackup = DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false);
		((TextView) findViewById(R.id.head_title_text)).setText("相册备份");
		imgAutoBackup = (ImageView) findViewById(R.id.picture_backup_activity_autobackup_switch_imageview);
		txtBackuped = (TextView) findViewById(R.id.backup_photo_txt_backuped);
		txtBackupTime = (TextView) findViewById(R.id.picture_backup_activity_time_textview);
		txtNowNum = (TextView) findViewById(R.id.now_page_num);
		mNowBackUp = (TextView) findViewById(R.id.now_backup);
		backup_error_txt = (TextView) findViewById(R.id.backup_error_txt);
		layout = (LinearLayout) findViewById(R.id.adLayout);
		imgAutoBackup.setSelected(isAutoBackup);
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		findViewById(R.id.picture_backup_activity_showpicture_textview).setOnClickListener(this);
		findViewById(R.id.autobackup_layout).setOnClickListener(this);
		findViewById(R.id.picture_backup_activity_choosealbums_relativelayout).setOnClickListener(this);
		// Shows the last cached count at once; getFileInFolderCount replaces it with the server
		// figure after onStart runs.
		txtBackuped.setText(DataTool.getShareData("auto_backup_photo_count_infolder", "0"));
		setBackupedTxt();
		updateUploadDatetime();
	}

	/**
	 * 获取备份文件夹中的文件数量并更新已备份数量
	 */
	private void getFileInFolderCount() {
		// "-1" is the default when no backup folder id has been stored, and in that case no
		// request is made.
		String foulderId = DataTool.getShareData("auto_backup_photo_folderid", "-1");
		if (!foulderId.equals("-1")) {
			FileApi.getInstance().getFileCountInFolder("", foulderId, new FileApi.GetFileCountInFolderCallback() {

				@Override
				public void onSuccess(GetFileCountInFolderResult result) {
					if (result != null) {
						// Caches the count so the next onCreate can show it before the network
						// answers.
						DataTool.setShareData("auto_backup_photo_count_infolder", result.getCount());
						txtBackuped.setText(result.getCount());
					}
				}

				// Failures are ignored, leaving the cached count on screen.
				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	@Override
	protected void onResume() {
		if (com.unicom.wocloud.utils.Constants.UMENG_TAG) {
			MobclickAgent.onResume(this);
		}
		super.onResume();
		// Request code 3 routes the result to the case in requestPermissionResult that forces
		// backup off when permission is denied.
		requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (com.unicom.wocloud.utils.Constants.UMENG_TAG) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册 this 到 EventBus
		EventBus.getDefault().register(this);
		// Reapplies the task state each time the screen becomes visible: the task starts when the
		// switch is on and stops otherwise.
		backUp(isAutoBackup);
		getFileInFolderCount();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 解除注册 this 到 EventBus
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOOSE_FOLDER:
				// 重启自动备份以使用新选择的相册
				backUp(false);
				// Stopping first and then starting with the current flag restarts the task so it
				// uses the newly chosen albums; when the switch is off, both calls stop it.
				backUp(isAutoBackup);
				break;
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			break;
		case R.id.picture_backup_activity_showpicture_textview:
			Intent showUploadIntent = new Intent(this, ShowUploadedPictureActivity.class);
			startActivity(showUploadIntent);
			break;
		// 自动备份开关
		case R.id.autobackup_layout:
			Log.v("tempa", "autobackup_layout = " + isAutoBackup);
			// Turning backup on needs storage access, so the switch only flips after request 21
			// succeeds; turning it off flips at once.
			if (!isAutoBackup) {
				requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 21);
			} else {
				clickAutoBackup();
			}
			break;
		// 自动备份相册
		case R.id.picture_backup_activity_choosealbums_relativelayout:
			Intent chooseAutoBackupAlbumsIntent = new Intent(AutoBackupPictureActivity.this,
					ChooseAutoBackupAlbumsActivity.class);
			// The choosing screen returns RESULT_OK after saving, and onActivityResult handles
			// that result.
			startActivityForResult(chooseAutoBackupAlbumsIntent, REQUEST_CHOOSE_FOLDER);
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEBAutoBackup_Pic_event(EBAutoBackup_Pic_event event) {

		// Type 1 shows raw status text, 2 progress text, 3 the backed-up count, 4 completion, 5
		// waiting for Wi-Fi, and 6 refreshes the last backup time; 2, 4 and 5 are ignored while
		// the switch is off, so the off-state text stays.
		switch (event.eventtype) {
		case 1:
			Log.v("tempa", "message = " + event.eventMsg);

			mNowBackUp.setText(event.eventMsg);
			break;

		case 2:
			if (isAutoBackup) {
				mNowBackUp.setText("正在备份...");
				txtNowNum.setText(event.eventMsg);
				txtNowNum.setVisibility(View.VISIBLE);
			}
			break;

		case 3:
			txtBackuped.setText(event.eventMsg);
			break;
		case 4:
			if (isAutoBackup) {
				mNowBackUp.setText("已全部备份");
				txtNowNum.setText("");
			}
			break;
		case 5:
			if (isAutoBackup) {
				mNowBackUp.setText("正在等待Wi-Fi连接...");
				txtNowNum.setText("");
				txtNowNum.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			updateUploadDatetime();
		default:
			break;
		}
	}

	private void updateUploadDatetime() {
		// The stored value is a millisecond timestamp kept as a string, so it must be numeric for
		// Long.parseLong; an empty value shows the not-started text instead.
		String datetime = DataTool.getShareData("auto_backup_photo_datetime", "");
		if (TextUtils.isEmpty(datetime)) {
			txtBackupTime.setText("未开始备份");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String time = sdf.format(new Date(Long.parseLong(datetime)));
			txtBackupTime.setText("最近备份时间：" + time);
		}
	}

	/**
	 * 备份开关点击事件
	 */
	private void clickAutoBackup() {
		// Flips the flag, shows it, persists it under the per-user key, then updates the texts and
		// starts or stops the task, in that order.
		isAutoBackup = !isAutoBackup;
		imgAutoBackup.setSelected(isAutoBackup);
		DataTool.setShareData("auto_backup_pic" + AppInitializer.getUserId(), isAutoBackup);
		setBackupedTxt();
		backUp(isAutoBackup);
	}

	/**
	 * 修改界面上备份按钮状态
	 */
	private void setBackupedTxt() {
		if (isAutoBackup) {
			// onCreate already selects the switch, so this only acts when the view and the flag
			// disagree.
			if (!imgAutoBackup.isSelected()) {
				imgAutoBackup.setSelected(isAutoBackup);
			}
			// Shows the stored pending count until progress events arrive.
			String count = DataTool.getShareData("auto_backup_photo_count", "");
			txtNowNum.setText(count);
			mNowBackUp.setText("正在准备备份...");
		} else {
			mNowBackUp.setVisibility(View.VISIBLE);
			mNowBackUp.setText("还未开始备份");
			txtNowNum.setText("");
		}
		backup_error_txt.setText("");
	}

	/**
	 * 打开关闭自动备份
	 */
	public void backUp(boolean isBackUp) {
		if (isBackUp) {
			UDTaskWorkServiceHelper.getInstance().startAutoPictureTask();
		} else {
			UDTaskWorkServiceHelper.getInstance().stopAutoPictureTask();
		}
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		switch (requestCode) {
		// Case 3 comes from onResume; case 21 comes from tapping the switch while it is off.
		case 3:
			if (!isSuccess) {
				requestPermissionFailed();
			}
			break;

		case 21:
			if (isSuccess) {
				// Permission granted, so this flip turns backup on.
				clickAutoBackup();

			} else {
				// On denial the prompt is shown again with the same code.
				showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 21);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 权限被拒绝时关闭自动备份并提示
	 */
	private void requestPermissionFailed() {
		// Setting the flag to true first makes clickAutoBackup flip it to false, so a denial ends
		// with backup off, persisted and the task stopped, whatever the previous state.
		isAutoBackup = true;
		clickAutoBackup();
		showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 21);
	}

}
