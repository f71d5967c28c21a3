/*
 * Shows how many contacts are on the device and in the newest cloud backup, along with that
 * backup's time, and lets the user start a backup, toggle auto backup or open the restore list.
 * onStart posts message 1 to MyHandler, which asks for contacts permissions.
 * requestPermissionResult then asks for storage and, once both are granted, calls refresh, which
 * reads the local count and fetches the cloud file list. doBackupContact sets isBackuping and
 * hands the work to UDTaskWorkServiceHelper. EventBus events of type 1 or 4 clear the flag and
 * reset the image; on success they also refresh and schedule message 2.
 */
package com.unicom.wocloud.toolsetting.contactbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.File;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.events.EBAutoBackup_Contact_event;
import com.unicom.wocloud.service.utils.ContactUtil;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoBackupContactActivity extends
		WoCloudStausLabelBaseActivity implements OnClickListener {

	private ImageView imgBackup, imgAutoBackup;
	private LinearLayout btnRecovery;
	private TextView txtContactLocal, txtContactCloud,backup_contact_date_tv;
	private Context ctx;
	/**
	 * Mirrors the persisted "auto_backup_contact" preference read in onCreate.
	 */
	private boolean isAutoBackup = false;
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	private JSONObject devicelist = new JSONObject();
	private String localcount;// 本地联系人数量
	private WoCloudProgressBarDialog progressDialog;
	/**
	 * MyHandler holds the activity through a WeakReference, so queued messages such as the delayed
	 * message 2 do not keep a finished activity in memory.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private static class MyHandler extends Handler {
		private final WeakReference<AutoBackupContactActivity> mWeakRef;

		MyHandler(AutoBackupContactActivity ref) {
			mWeakRef = new WeakReference<AutoBackupContactActivity>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoBackupContactActivity ref = mWeakRef.get();
			switch (msg.what) {
			case 1:
				// Request code 1; the grant result comes back in requestPermissionResult, which
				// chains on to the storage request.
				ref.requestPermission2(1, PermissionCode.READ_CONTACTS,PermissionCode.WRITE_CONTACTS);
				break;
			case 2: {
				// Message 2 is sent 2000 ms after a finished backup to swap the finished image
				// back to the idle one.
				Glide.with(ref)
						.load(R.drawable.contactbackup_img)
						.dontAnimate().into(ref.imgBackup);
			}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_contact);
		progressDialog = new WoCloudProgressBarDialog(this,R.style.wocloud_dialog, "正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		// Not cancelable, so the user cannot dismiss the loading dialog while the cloud count is
		// still being fetched.
		progressDialog.setCancelable(false);

		((TextView) findViewById(R.id.head_title_text)).setText("联系人备份");
		findViewById(R.id.detail_activity_text).setOnClickListener(this);
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
		findViewById(R.id.backup_contact_autobackup_relativelayout)
				.setOnClickListener(this);

		txtContactLocal = (TextView) findViewById(R.id.backup_contact_local_txt);
		txtContactCloud = (TextView) findViewById(R.id.backup_contact_cloud_txt);
		backup_contact_date_tv =(TextView)findViewById(R.id.backup_contact_date_tv);
		

		imgBackup = (ImageView) findViewById(R.id.backup_contact_backup_img);
		imgBackup.setOnClickListener(this);
		btnRecovery = (LinearLayout) findViewById(R.id.backup_contact_recovery_rel);
		btnRecovery.setOnClickListener(this);

		imgAutoBackup = (ImageView) findViewById(R.id.backup_contact_autobackup_switch_imageview);

		isAutoBackup = DataTool.getShareData("auto_backup_contact", false);
		imgAutoBackup.setSelected(isAutoBackup);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts until onDestroy, so a backup that ends while the screen is stopped
		// still clears isBackuping.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		Glide.with(this).load(R.drawable.contactbackup_img).dontAnimate()
				.into(imgBackup);
		// Posted on every onStart, so the permission request with code 1 is made again each time
		// the screen comes back into view.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the image reset pending at stop; one set by a backup that ends while stopped
		// still runs.
		if (mHandler.hasMessages(2))
			mHandler.removeMessages(2);
	}

	/**
	 * Set by doBackupContact and cleared only by events 1 and 4; while it is true, further backup
	 * taps only show a toast.
	 */
	boolean isBackuping = false;

	/***
	 * 备份任务事件: 1 备份失败, 4 备份完成
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEBAutoBackup_Contact_event(EBAutoBackup_Contact_event event) {
		switch (event.eventtype) {
		case 1: {
			Glide.with(this).load(R.drawable.contactbackup_img)
					.dontAnimate().into(imgBackup);
			if (!TextUtils.isEmpty(event.eventMsg)) {
				Toast.makeText(this, event.eventMsg, Toast.LENGTH_SHORT).show();
			}
			isBackuping = false;
			break;
		}
		// Success: shows the finished image, refreshes counts and time without the dialog, then
		// restores the idle image after 2000 ms through message 2.
		case 4: {
			Glide.with(this)
					.load(R.drawable.contactbackup_finish_img)
					.dontAnimate().into(imgBackup);
			if (!TextUtils.isEmpty(event.eventMsg)) {
				Toast.makeText(this, event.eventMsg, Toast.LENGTH_SHORT).show();
			}
			refresh(false);
			isBackuping = false;
			Toast.makeText(this, "备份完成", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(2,2000);
			break;
		}
		}
	}

	/**
	 * Creation time of the newest cloud backup as a string of Unix seconds; it keeps its previous
	 * value when the file list comes back empty.
	 */
	private String lastDatetime ;
	private void refresh(final boolean showDialog) {
		getLocalContactCount();
		// The request returns later, so the getUpdateDateTime call here shows the previous backup
		// time at once, and the success callback updates it when the list arrives.
		getRemoteContactCount(showDialog);
        getUpdateDateTime();
	}

	private void getUpdateDateTime(){
		if (TextUtils.isEmpty(lastDatetime)){
			backup_contact_date_tv.setVisibility(View.INVISIBLE);
		}else {
			SimpleDateFormat  sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Seconds are multiplied by 1000 because Date takes milliseconds; a non-numeric value
			// throws NumberFormatException.
			String time = sdf.format(new Date(Long.parseLong(lastDatetime)*1000));
			backup_contact_date_tv.setText("最近备份时间："+time);
			backup_contact_date_tv.setVisibility(View.VISIBLE);
		}
	}
	
	private void getRemoteContactCount(boolean showDialog) {
		if (showDialog) {
			progressDialog.setMessage("请稍后...");
			progressDialog.show();
		}
		// Lists files for the "205" argument and fills the cloud count and backup time from the
		// result.
		FileApi.getInstance().getAllFiles("205", new FileApi.GetAllFilesListener() {
			@Override
			public void onSuccess(GetAllFilesResult result) {
				List<File> files = result.getFiles();
				if (files.isEmpty()) {
					txtContactCloud.setText("0");
					if (progressDialog.isShowing()) progressDialog.dismiss();
				} else {
					// Linear scan for the file with the largest ctime; only a strictly larger time
					// moves pos, so on ties the earliest such file wins.
					int pos = 0;
					long maxTime = Long.parseLong(files.get(pos).getCtime());
					for (int i = 0; i < files.size(); i++) {
						long time = Long.parseLong(files.get(i).getCtime());
						if (maxTime < time) {
							pos = i;
							maxTime = time;
						}
					}
					String filename = files.get(pos).getTrue_name();
					Log.v("tempa", "filename = "+filename);
					lastDatetime = files.get(pos).getCtime();
					String count = "0";
					// 文件名中最后一个"-"与"."之间为联系人数量
					int start = filename
							.lastIndexOf("-");
					int last = filename.lastIndexOf(".");
					if (start != -1 && last != -1) {
						count = filename.substring(start + 1, last);
					}
					txtContactCloud.setText(count);
					getUpdateDateTime();
					if (progressDialog.isShowing()) progressDialog.dismiss();
				}
			}
			@Override
			public void onError(int code, String msg) {
				// On failure the cloud count shows "0", while the last known backup time, if any,
				// is still displayed.
				if (progressDialog.isShowing()) progressDialog.dismiss();
				Toast.makeText(AutoBackupContactActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
				txtContactCloud.setText("0");
				getUpdateDateTime();
			}

		});


	}

	private void getLocalContactCount() {
		localcount = String.valueOf(ContactUtil.getInstance()
				.getContactsCountInLocal(this));
		Log.v("tempa", "local count = "+localcount);
		txtContactLocal.setText(localcount);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.activity_cancel_imageview:
			finish();
			break;

		case R.id.detail_activity_text:
			refresh(true);
			break;

		case R.id.backup_contact_backup_img:
			doBackupContact();
			break;

		case R.id.backup_contact_autobackup_relativelayout:
			// The new state is saved before acting. Switching on starts a backup at once;
			// switching off does not stop one already running.
			isAutoBackup = !isAutoBackup;
			DataTool.setShareData("auto_backup_contact", isAutoBackup);
			imgAutoBackup.setSelected(isAutoBackup);
			if (isAutoBackup) {
				doBackupContact();
			}
			break;
		case R.id.backup_contact_recovery_rel:
			startActivity(new Intent(this, ShowContactListActivity.class));
			break;
		}
	}

	private void doBackupContact() {
		// Prevents a second upload task from being queued while one is in progress.
		if (isBackuping) {
			Toast.makeText(this, "有正在进行的备份任务", Toast.LENGTH_SHORT).show();
			return;
		}
		isBackuping = true;
		// The in-progress image stays until event 1 or 4 replaces it.
		Glide.with(this).load(R.drawable.contactbackup_now_img)
				.dontAnimate().into(imgBackup);
		UDTaskWorkServiceHelper.getInstance().startUploadContactTask();
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		switch (requestCode){
			case 1:
				if (isSuccess){
					// Contacts were granted; storage permission is asked next with request code 2.
					requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 2);
				} else{
					// Denied: showPromptDialog gets the permission and request code, and no
					// refresh happens.
					showPromptDialog(PermissionCode.READ_CONTACTS, requestCode);
				}
				break;
			case 2:
				if (isSuccess){
					// Both permissions are granted, so the counts load with the progress dialog
					// shown.
					refresh(true);
				} else {
					showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, requestCode);
				}
				break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		((WoCloudApplication) getApplication()).getHandlerMap().remove(
				getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
