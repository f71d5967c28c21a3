/*
 * Runs an automatic backup of local pictures or videos to the cloud. initPicData must be called
 * first: it stores the share-data keys and creates the controller, user config and task engine,
 * then registers progressListener. picBackupStart (only on Wi-Fi) and startLastBackup (only when
 * the stored auto flag is 1) run initUpLoadList on a new thread. That method scans local media,
 * drops files whose name already appears in the backup records, and queues one BackupUploadTask
 * per remaining file, asking about encryption first when the user config requires it.
 * progressListener counts finished tasks under numberLock and posts messages to the handler, which
 * reports counts to the static BackupStatusListener and persists them through saveTheCount.
 */
package com.evberia.wocloud.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageUtil;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.gallavio.android.App;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.manage.task.BackupUploadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.BackupDeleteRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseBackupService extends Service{

	/**
	 * Static, so a single listener is shared by every instance. Each callback is guarded by a null
	 * check, so leaving this null turns reporting off.
	 */
	public static BackupStatusListener mBackupStatusListener;
	protected Context mContext;
	protected Controller controller;
	protected ModelUserConfig mUserInfo;
	protected int mPicCount = 0;
	protected TaskEngine taskEngine;
	protected List<MediaMeta> uploadList;
	protected Dialog dialog;
	/**
	 * Share-data key for the auto-backup flag. picBackupStart writes 1 and picBackupEnd writes 0,
	 * and the other methods read it to decide whether to run or report.
	 */
	private String autoShareMediaType = "";
	/**
	 * Share-data key whose stored value is the remote folder id. It goes into each task and into
	 * the backup-record query used for de-duplication.
	 */
	private String folderIdType = "";
	private String mediaType = "";
	/**
	 * Used only in text shown to the user, such as the "fetching data" dialog message.
	 */
	private String mTypeStr = "";
	/**
	 * Share-data key whose value is a comma-separated list of album names that getBackupList
	 * scans.
	 */
	private String localDataType = "";

	/**
	 * Keys for reading the name, path and size out of each map returned by ImageUtil.getpicpath.
	 * initPicData replaces these values.
	 */
	private String name = "";
	private String path = "";
	private String size = "";

	private String pictureStr = "照片";
	private String albumsStr = "相册";
	private String videoStr = "视频";

	private String imageName = "imageName";
	private String imagePath = "imagePath";
	private String imageSize = "imageSize";

	/**
	 * Must run before any other method. Without it mContext, controller, mUserInfo and taskEngine
	 * stay null, and upload results never reach progressListener.
	 */
	protected void initPicData(String autoShareMediaType,
			String folderIdType, String mediaType, String mTypeStr,
			String localDataType, String name,
			String path, String size) {
		this.autoShareMediaType = autoShareMediaType;
		this.folderIdType = folderIdType;
		this.mediaType = mediaType;
		this.mTypeStr = mTypeStr;
		this.localDataType = localDataType;
		this.name = name;
		this.path = path;
		this.size = size;
		mContext = getBaseContext();
		controller = Controller.getInstance();
		mUserInfo = controller.getDbUser().getModelUserByUserID(this);
		taskEngine = controller.createTaskEngine();
		taskEngine.registerProgressListener(progressListener);
	}

	public interface BackupStatusListener {
		void backupStart(int curValue, int mPicCount, String type);
		void backupRunning(int curValue, int mPicCount, String type);
		void done(int curValue, int mPicCount, String currentPic, String type);
		void disMissDialog(String type);
		void showDialog(String message, String type);
	}

	/**
	 * 自动备份状态监听者
	 */
	public static BackupStatusListener getBackupStatusListener() {
		return mBackupStatusListener;
	}

	public static void setBackupStatusListener(BackupStatusListener mBackupStatusListener) {
		BaseBackupService.mBackupStatusListener = mBackupStatusListener;
	}

	/**
	 * Resumes a backup only when the flag under autoShareMediaType is exactly 1. The scan runs on
	 * a new thread because it queries storage and the database.
	 */
	protected void startLastBackup(){
		if (PhoneBaseUtil.getIntShareData(mContext, autoShareMediaType) == 1) {
			new Thread(autoBackupPictureRun).start();
			Log.i("backupRunning", "startLastBackup initUpLoadList");
		}
	}

	/**
	 * Synchronized on this instance, so a network broadcast and a manual start cannot rebuild
	 * uploadList and the counters at the same time; picBackupEnd takes the same monitor.
	 */
	public synchronized void initUpLoadList(){
		if (mediaType == "picture") {
			getBackupList();
		} else {
			getBackupListVideo();
		}
		// Both counters start at the number of new files. For example, with 5 new files amount and
		// size are both 5. Each result lowers mTaskSize, so the shown position amount-size+1 runs
		// 1, 2 and so on.
		mTaskAmount = mTaskSize = uploadList.size();
		mErrorSize = 0;
		if (uploadList.size() > 0) {
			// The uploading flag is set before any task is queued. notifyResult ignores results
			// while the flag for its media type is false.
			if (mediaType == "picture") {
				PicBackupService.isUploading = true;
			} else {
				VideoBackupService.isUploading = true;
			}
			// With encryption on, no tasks are created here. The dialog's buttons create them by
			// calling newTask with "Y" or "N".
			if (mUserInfo.getBack_Encrypt().equals("1")) {//判断是否加密
				handler.sendEmptyMessage(HandlerCode.START_BACKUP_ENCRYPT);
			} else {
				newTask("N");// 非加密
				handler.sendEmptyMessage(HandlerCode.START_BACKUP);
			}
		} else {
			// Nothing new to upload, including when there is no SD card and the scan left the list
			// empty. The handler's case 118 only dismisses the listener's dialog and does not read
			// msg.obj.
			Message msg = new Message();
			msg.what = 118;
			msg.obj = mTypeStr+"已经备份完成";
			handler.sendMessage(msg);
		}
	}

	// 开始自动备份
	protected void picBackupStart(){
		// Without Wi-Fi nothing happens. With Wi-Fi the flag is set to 1 before the thread starts,
		// so later network broadcasts and notifyResult treat the backup as active.
		if (com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(mContext)) {
			PhoneBaseUtil.setIntShareData(mContext, autoShareMediaType, 1);
			if (mBackupStatusListener !=null) {
				mBackupStatusListener.showDialog("获取"+mTypeStr+"数据......", mediaType);
			}
			Thread threadOb = new Thread(autoBackupPictureRun);
			threadOb.start();
			Log.i("yinxs", "picBackupStart threadOb = " + threadOb.getId());
		}
	}

	protected void picBackupEnd(){

		// The flag is cleared first, so a result that arrives afterwards fails notifyResult's
		// finish check and sends message 121 instead of BACKUP_FINISH.
		PhoneBaseUtil.setIntShareData(mContext, autoShareMediaType, 0);
		stopAllTask();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mediatype", mediaType);
		params.put("folderid", PhoneBaseUtil.getShareData(mContext, folderIdType));
		if (mBackupStatusListener !=null) {
			// Reports the finished count. For example, with amount 5 and 2 tasks left, this
			// reports 3 of 5.
			mBackupStatusListener.done(mTaskAmount-mTaskSize, mTaskAmount,null, mediaType);
			saveTheCount(mTaskAmount - mTaskSize,mTaskAmount,mediaType);
		}
		// 完成备份任务
		synchronized (this) {
			if(mediaType == "picture"){
				PicBackupService.isUploading = false;
			}else {
				VideoBackupService.isUploading = false;
			}
		}
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mediatype", mediaType);
			params.put("folderid", PhoneBaseUtil.getShareData(mContext, folderIdType));
			switch(msg.what){
				case HandlerCode.START_BACKUP_ENCRYPT://弹出加密
					// The dialog's OK button creates encrypted tasks through encryptListener, and
					// its cancel button creates plain tasks through noEncryptListener. Either way
					// the backup starts.
					View view = View.inflate(mContext, R.layout.wocloud_encrypt_dialog_screen, null);
					dialog = new Dialog(mContext,R.style.dialog_setting_password);
					dialog.getWindow().setGravity(Gravity.CENTER);
					dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					Button btn_Ok = (Button) view.findViewById(R.id.bt_ok);
					Button btn_CANCEL = (Button) view.findViewById(R.id.bt_cancel);
					btn_Ok.setOnClickListener(encryptListener);
					btn_CANCEL.setOnClickListener(noEncryptListener);
					dialog.show();
					break;

				case 118://已经备份完成
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.disMissDialog(mediaType);
					}
					break;

				case 113:
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.disMissDialog(mediaType);
					}
					break;

				// Posted right after plain tasks are queued. None are done yet, so with 5 tasks
				// the listener receives 1 of 5.
				case HandlerCode.START_BACKUP://开始自动备份
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.disMissDialog(mediaType);
					}
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.backupStart(mTaskAmount-mTaskSize+1, mTaskAmount, mediaType);
						saveTheCount(mTaskAmount - mTaskSize + 1,mTaskAmount,mediaType);
					}
					break;

				// Posted after each result while tasks remain, and also after the last result if
				// the auto flag has been cleared.
				case 121://进度
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.backupRunning(mTaskAmount-mTaskSize+1, mTaskAmount, mediaType);
						saveTheCount(mTaskAmount - mTaskSize + 1,mTaskAmount,mediaType);
					}
					break;

				// Posted once mTaskSize reaches 0 with the flag still 1. At that point amount-size
				// equals the total, for example 5 of 5.
				case HandlerCode.BACKUP_FINISH://完成
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.done(mTaskAmount-mTaskSize,mTaskAmount,null, mediaType);
						mBackupStatusListener.disMissDialog(mediaType);
						saveTheCount(mTaskAmount - mTaskSize,mTaskAmount,mediaType);
					}
					break;

				case HandlerCode.BACKUP_END_SUCCESS:
					if (mBackupStatusListener !=null) {
						mBackupStatusListener.done(mTaskAmount-mTaskSize,mTaskAmount,null, mediaType);
						saveTheCount(mTaskAmount - mTaskSize,mTaskAmount,mediaType);
						mBackupStatusListener.disMissDialog(mediaType);
					}
					break;
			}
		}
	};

	/**
	 * Receives upload events from the task engine. Only notifyResult and saveMediaSuccess act on
	 * them; every other callback is empty.
	 */
	ProgressListener progressListener = new ProgressListener(){

		@Override
		public int activityFlag() {
			return 0;
		}

		@Override
		public void error(String index, String errorMsg) {
		}

		@Override
		public void notifyChangeSetData() {
		}

		// Every result lowers mTaskSize, whether it succeeded or not, and failures also raise
		// mErrorSize. The lock keeps these two updates together.
		@Override
		public void notifyResult(String index, MyException exception) {
			synchronized (numberLock) {
				mTaskSize--;
				if(exception != null){
					mErrorSize++;
				}
			}
			// 完成备份任务
			if(mediaType == "picture"){
				if(PicBackupService.isUploading){
					if (taskIsOver() && PhoneBaseUtil.getIntShareData(mContext, autoShareMediaType)==1) {
						handler.sendEmptyMessage(HandlerCode.BACKUP_FINISH);
						PicBackupService.isUploading = false;
					}else{
						handler.sendEmptyMessage(121);
					}
				}
			}else {
				if(VideoBackupService.isUploading){
					if (taskIsOver() && PhoneBaseUtil.getIntShareData(mContext, autoShareMediaType)==1) {
						handler.sendEmptyMessage(HandlerCode.BACKUP_FINISH);
						VideoBackupService.isUploading = false;
					}else{
						handler.sendEmptyMessage(121);
					}
				}
			}
		}

		// 文件传输进度通知
		public void taskProgress(String index, long precent, String document) {
		}

		@Override
		public void shareError(String msgError) {

		}

		@Override
		public void progressStarted(String index, int taskSize) {
		}

		@Override
		public void progressEnded(String index) {

		}

		@Override
		public void progressChangeStatus(String index, String newStatus) {

		}

		@Override
		public void preview(String index) {

		}

		@Override
		public void saveMediaSuccess(String index, String id) {
			if(uploadList != null){
				for (int i = 0; i < uploadList.size(); i++) {
					if(index.equals(uploadList.get(i).getIndex())){
						uploadList.get(i).setId(id);
						break;
					}
				}
			}
		}

		@Override
		public void encryptRight(String index) {
		}

		@Override
		public void encryptError(MediaMeta meta, String errorMsg) {
		}

		@Override
		public void uploadContactFaild(MediaMeta meta, int i) {

		}

		@Override
		public void uploadContaactSuccess(MediaMeta meta, int i) {

		}

		@Override
		public void downloadContactFaild(MediaMeta meta, int i) {

		}

		@Override
		public void downloadContaactSuccess(String index, int activityFlag) {

		}
	};

	/**
	 * Passes "Y", so newTask copies the backup encryption password into every task. The type given
	 * to backupStart here is autoShareMediaType, while saveTheCount receives mediaType.
	 */
	private View.OnClickListener encryptListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			newTask("Y");
			dialog.dismiss();
			Toast.makeText(mContext, "开始备份......", Toast.LENGTH_SHORT).show();
			if (mBackupStatusListener != null) {
				mBackupStatusListener.backupStart(mTaskAmount - mTaskSize + 1, mTaskAmount, autoShareMediaType);
				saveTheCount(mTaskAmount - mTaskSize + 1, mTaskAmount, mediaType);
			}
		}
	};

	private View.OnClickListener noEncryptListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dialog.dismiss();
			newTask("N");
			Toast.makeText(mContext, "开始备份......", Toast.LENGTH_SHORT).show();
			if (mBackupStatusListener !=null) {
				mBackupStatusListener.backupStart(mTaskAmount-mTaskSize+1, mTaskAmount, autoShareMediaType);
				saveTheCount(mTaskAmount - mTaskSize + 1,mTaskAmount,mediaType);
			}
		}
	};

	public void stopAllTask(){
		// For each queued file, cancels its task, deletes its task row and sends a delete request
		// for its server id with type "b" plus the media type. Files without a numeric id throw
		// NumberFormatException, so they skip the request but are still cancelled and deleted.
		if(uploadList == null || uploadList.isEmpty())
			return;
		for (int i = 0; i < uploadList.size(); i++) {
			taskEngine.cancelTask(uploadList.get(i).getIndex());
			taskEngine.getDbAdapter().deleteTask(uploadList.get(i).getIndex());
			BackupDeleteRequest request = new BackupDeleteRequest();
			request.setType("b" + uploadList.get(i).getMediatype());
			try{
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(Integer.parseInt(uploadList.get(i).getId()));
				request.setIds(ids);
				request.encoding();
				taskEngine.sendRequest(mContext, request, 146, 39);
			} catch (NumberFormatException  e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by picBackupStart and startLastBackup. Each call starts a new thread, and the
	 * synchronized initUpLoadList puts these threads in a queue.
	 */
	Runnable autoBackupPictureRun = new Runnable() {
		@Override
		public void run() {
			initUpLoadList();
		}
	};

	/**
	 * A zero-length array used only as the monitor that guards the three counters below.
	 */
	private byte[] numberLock = new byte[0];
	private int mTaskSize = 0;
	private int mTaskAmount = 0;
	private int mErrorSize = 0;

	@SuppressLint("SimpleDateFormat")
	private void getBackupList(){

		mPicCount = 0;
		uploadList = new ArrayList<MediaMeta>();
		String autoBackupAlbumsStr = PhoneBaseUtil.getShareData(mContext, localDataType);
		String[] autoBackupAlbums = null;
		// Without a comma the whole string is one album. For example, "A,B" gives two albums, and
		// "Camera" gives the single album "Camera".
		if (autoBackupAlbumsStr.indexOf(",")>=0) {
			autoBackupAlbums = autoBackupAlbumsStr.split(",");
		}else {
			autoBackupAlbums = new String[1];
			autoBackupAlbums[0] = autoBackupAlbumsStr;
		}
		ImageUtil imageUtil = new ImageUtil();
		boolean IsHaveSDcard = imageUtil.IsHaveSDcard();
		if(!IsHaveSDcard){
			handler.sendEmptyMessage(HandlerCode.NO_SDCARD);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("mediatype", mediaType);
			params.put("folderid", PhoneBaseUtil.getShareData(mContext, folderIdType));
			List<MediaMeta> databaseMediaMetaList = controller.getDbAdapter().querybackups(params);
			for (int i = 0; i < autoBackupAlbums.length; i++) {
				imageUtil.cleanList();
				List<Map<String, Object>> picPathList = imageUtil.getpicpath(this, autoBackupAlbums[i],false);
				// Counts every file found, including ones already backed up. Only uploadList
				// drives the task counters.
				mPicCount = mPicCount + picPathList.size();
				if (picPathList.size() > 0) {
					List<MediaMeta> mediaList = new ArrayList<MediaMeta>();
					for (int j = 0; j < picPathList.size(); j++) {
						MediaMeta media = new MediaMeta();
						media.setName(String.valueOf(picPathList.get(j).get(name)));
						media.setPath(String.valueOf(picPathList.get(j).get(path)));
						media.setContenttype("");
						media.setSize(String.valueOf(picPathList.get(j).get(size)));
						media.setCreationdate("");
						media.setModificationdate("");
						media.setAction(102);
						media.setDone(301);
						media.setPosition(0);
						media.setTaskType(201);
						media.setMediatype(mediaType);
						// The date is formatted to the minute for each file, so files in one scan
						// can carry different minutes.
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
						media.setDate(date);
						mediaList.add(media);
					}

					boolean IsFindSamePicture = true;
					for (MediaMeta checkedMediaMeta : mediaList) {
						// Reset for each candidate, so the initial true value never decides
						// anything.
						IsFindSamePicture = false;
						for (MediaMeta databaseMediaMeta : databaseMediaMetaList) {
							if (checkedMediaMeta.getName().equals(databaseMediaMeta.getName())) {
								IsFindSamePicture = true;
								break;
							}
						}
						if (!IsFindSamePicture) {
							uploadList.add(checkedMediaMeta);
						}
					}
					mediaList.clear();
				}
			}
		}
	}

	//检查视频是否需要自动备份
	private void getBackupListVideo(){

		uploadList = new ArrayList<MediaMeta>();
		ImageUtil imageUtil = new ImageUtil();
		boolean IsHaveSDcard = imageUtil.IsHaveSDcard();
		if (!IsHaveSDcard) {
			handler.sendEmptyMessage(HandlerCode.NO_SDCARD);
		} else {
			imageUtil.cleanList();
			List<Map<String, Object>> picPathList = imageUtil.getVideoPath(this, imageUtil.isSdcard());
			// Counts all videos found, including ones already backed up.
			mPicCount = picPathList.size();
			List<MediaMeta> mediaList = new ArrayList<MediaMeta>();
			for (int j = 0; j < picPathList.size(); j++) {
				MediaMeta media = new MediaMeta();
				media.setName(String.valueOf(picPathList.get(j).get("videoName")));
				media.setPath(String.valueOf(picPathList.get(j).get("videoPath")));
				media.setContenttype("");
				media.setSize(String.valueOf(picPathList.get(j).get("videoSize")));
				media.setCreationdate("");
				media.setModificationdate("");
				media.setAction(102);
				media.setDone(301);
				media.setPosition(0);
				media.setTaskType(201);
				media.setMediatype("video");
				String date = new SimpleDateFormat( "yyyy-MM-dd HH:mm").format(new Date());
				media.setDate(date);
				mediaList.add(media);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("mediatype", "video");
			params.put("folderid",	PhoneBaseUtil.getShareData(this, "viode_folder_id"));
			List<MediaMeta> databaseMediaMetaList = controller.getDbAdapter() .querybackups(params);

			boolean IsFindSamePicture = true;
			for (MediaMeta checkedMediaMeta : mediaList) {
				IsFindSamePicture = false;
				for (MediaMeta databaseMediaMeta : databaseMediaMetaList) {
					if (checkedMediaMeta.getName().equals(databaseMediaMeta.getName())) {
						IsFindSamePicture = true;
						break;
					}
				}
				if (!IsFindSamePicture) {
					uploadList.add(checkedMediaMeta);
				}
			}
			mediaList.clear();
			databaseMediaMetaList.clear();
		}
	}

	public void newTask(String eStatus) {
		// The copy holds the same MediaMeta objects, so setting the index here also updates
		// uploadList. saveMediaSuccess and stopAllTask match entries by that index.
		List<MediaMeta> taskMetaList = new ArrayList<MediaMeta>();
		taskMetaList.addAll(uploadList);
		MediaMeta taskMeta;
		for(int i=0; i<taskMetaList.size(); i++){
			taskMeta = taskMetaList.get(i);
			taskMeta.setEncryptStatus(eStatus);
			taskMeta.setAction(102);
			taskMeta.setDone(301);
			taskMeta.setMediatype(mediaType);
			taskMeta.setTaskType(201);
			taskMeta.setFolderId(PhoneBaseUtil.getShareData(mContext, folderIdType));
			taskMeta.setIsShow(false);
			// The password is attached only for "Y". With "N" the encrypt field is left as it was.
			if (eStatus.equals("Y")) {
				taskMeta.setEncrypt(mUserInfo.getBack_Encrypt_Password());
			}
			// The task row is inserted first so its index exists before the task runs, and
			// completion callbacks report that index.
			String index = taskEngine.getDbAdapter().insertTask(taskMeta);
			taskMeta.setIndex(index);
			BackupUploadTask task = new BackupUploadTask(taskEngine, taskMeta, 51);
			taskEngine.runTaskNew(task);
		}
	}

	/**
	 * Persists progress in application-wide share data under separate keys for pictures and
	 * videos. Any other type writes nothing.
	 */
	protected void saveTheCount(int curIndex,int total,String type){
		if (type == "picture") {
			PhoneBaseUtil.setIntShareData(App.i().getApplicationContext(), "totalCountTag", total);
			PhoneBaseUtil.setIntShareData(App.i().getApplicationContext(), "currentIndexTag", curIndex);
		}else if(type == "video"){
			PhoneBaseUtil.setIntShareData(App.i().getApplicationContext(), "totalVideoCountTag", total);
			PhoneBaseUtil.setIntShareData(App.i().getApplicationContext(), "currentVideoIndexTag", curIndex);
		}
	}

	/**
	 * Acts only when a network is available and the auto flag is not 0. On Wi-Fi it resumes the
	 * backup. On any other network it reports the finished count but leaves the tasks running.
	 */
	BroadcastReceiver netChangeReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				// Uppercased so the comparison with "WIFI" does not depend on case.
				String netTypeName = info.getTypeName().toUpperCase();
				int IsAutoBackupPicture = PhoneBaseUtil.getIntShareData(context, autoShareMediaType);
				if(IsAutoBackupPicture != 0){
					if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
						if("WIFI".equals(netTypeName)){
							startLastBackup();
						}else{
							if(uploadList != null && mBackupStatusListener !=null){
								saveTheCount(mTaskAmount-mTaskSize,mTaskAmount,mediaType);
								mBackupStatusListener.done(mTaskAmount-mTaskSize,mTaskAmount,null, mediaType);
							}
						}
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * True once the remaining count is 0 or below.
	 */
	private boolean taskIsOver(){
		boolean IsOver = true;
		if(mTaskSize > 0){
			IsOver = false;
		}
		return IsOver;
	}
}
