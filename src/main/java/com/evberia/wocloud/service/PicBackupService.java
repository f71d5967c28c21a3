/*
 * Runs automatic picture backup on top of BaseBackupService. onCreate gives the base class the
 * picture settings keys and labels, registers two receivers and then calls startLastBackup. After
 * that, broadcasts drive the base class's picBackupStart and picBackupEnd, and the connectivity
 * receiver netChangeReceiver, held by the base class, reacts to network changes. onDestroy
 * unregisters both receivers, each through the same context it was registered with.
 */
package com.evberia.wocloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * 图片自动备份服务类
 */
public class PicBackupService extends BaseBackupService {

	//图片备份开始action
	public static final String PIC_BACKUP_START = "picbackupstart";
	//图片备份结束action
	public static final String PIC_BACKUP_END   = "picbackupend";
	//需要重新开始备份
	public static final String PIC_BACKUP_RESTART = "picbackuprestart";
	
	/**
	 * Static, so one flag is shared by every instance and can be read by other classes without a
	 * reference to the service.
	 */
	public static boolean isUploading = false;
	
	private BackupControllerBroadcastReceiver mReceiver;
	/**
	 * 重写onCreate，并初始化数据，注册广播接收器
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		initPicData("auto_backup_picture", "picture_folder_id",
		"picture", "相册", "auto_backup_albums", "imageName", "imagePath", "imageSize");
		registerReceiver();
		// Called last, after initPicData has handed over the picture keys and both receivers are
		// already listening.
		startLastBackup();
	}
	
	/**
	 * 注册Receiver
	 */
	private void registerReceiver() {
		mReceiver = new BackupControllerBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PIC_BACKUP_START);
		intentFilter.addAction(PIC_BACKUP_END);
		mContext.registerReceiver(mReceiver, intentFilter);
		
		//注册监听网络变化事件的广播接收器
		IntentFilter netChangeReciverFilter = new IntentFilter();
		netChangeReciverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(netChangeReceiver, netChangeReciverFilter);
	}
	
	/**
	 * 图片备份广播接收器
	 */
	private class BackupControllerBroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * 接收备份广播消息命令,控制备份开始,结束
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(PIC_BACKUP_START.equals(action)) {
				picBackupStart();
			} else if(PIC_BACKUP_END.equals(action)) {
				picBackupEnd();
			} else if(PIC_BACKUP_RESTART.equals(action)) {
				// Stops every running task before startLastBackup so the resumed backup does not
				// run alongside the old tasks.
				stopAllTask();
				startLastBackup();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mReceiver);
		this.unregisterReceiver(netChangeReceiver);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
