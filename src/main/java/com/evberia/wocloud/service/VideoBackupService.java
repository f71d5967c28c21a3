/*
 * Runs automatic video backup with the same base-class machinery as the picture service. onCreate
 * passes video keys and labels to initPicData, registers the control and connectivity receivers,
 * and resumes with startLastBackup. Control broadcasts reuse the base methods named picBackupStart
 * and picBackupEnd, so only the data passed at creation decides which media kind is backed up.
 */
package com.evberia.wocloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 视频自动备份服务类
 */
public class VideoBackupService extends BaseBackupService {

	//视频备份开始action
	public static final String VIDEO_BACKUP_START = "videobackupstart";
	//视频备份结束action
	public static final String VIDEO_BACKUP_END = "videobackupend";
	//需要重新开始备份
	public static final String VIDEO_BACKUP_RESTART = "videobackuprestart";
	
	//标记为视频正在备份中
	public static boolean isUploading = false;
	
	/**
	 * Created in registerReceiver and kept so onDestroy can unregister the same instance.
	 */
	private BackupControllerBroadcastReceiver mReceiver;

	/**
	 * 重写onCreate方法，设定数据，注册广播接收器等
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initPicData("auto_backup_video", "viode_folder_id",
		"video", "视频", "auto_backup_video", "videoName", "videoPath", "videoSize");
		registerReceiver();
		// Runs after initPicData and both registrations, so the resumed backup already has its
		// video keys and receivers in place.
		startLastBackup();
	}

	/**
	 * 注册接收器，用于接收备份进行命令，开始，停止，重开备份
	 */
	private void registerReceiver() {
		mReceiver = new BackupControllerBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(VIDEO_BACKUP_START);
		intentFilter.addAction(VIDEO_BACKUP_END);
		mContext.registerReceiver(mReceiver, intentFilter);
		
		//注册监听网络变化事件的广播接收器
		IntentFilter netChangeReciverFilter = new IntentFilter();
		netChangeReciverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(netChangeReceiver, netChangeReciverFilter);
	}
	
	/**
	 * 视频备份广播接收器
	 */
	private class BackupControllerBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(VIDEO_BACKUP_START.equals(action)) {
				picBackupStart();
			} else if(VIDEO_BACKUP_END.equals(action)) {
				picBackupEnd();
			} else if(VIDEO_BACKUP_RESTART.equals(action)) {
				// Clears all running tasks first so the restarted backup does not run next to the
				// old ones.
				stopAllTask();
				startLastBackup();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered through mContext because registerReceiver used mContext; Android rejects
		// unregistering a receiver that this context does not hold.
		mContext.unregisterReceiver(mReceiver);
		this.unregisterReceiver(netChangeReceiver);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	
}
