/*
 * Runs as a long-lived Android service that watches media, contact and call-log changes, reacts to
 * connectivity changes, and drives SMS backup and restore and contact backup against a remote
 * server. SMS work is a chain of short worker threads. Each thread posts its HTTP result to a
 * Handler under a fixed what code, and that Handler starts the next thread: login, logout, login
 * again, then either a listing, a metadata save and file upload, or a change query followed by one
 * download after another. The chain shares mutable fields such as sessionId, i, fileIdList,
 * fileNameList, filePathList, map, mapobj and store, so a second run started before the first ends
 * overwrites them. A polling loop turns preference flags into picture, video and contact backup
 * starts, and contact backup writes a JSON file that the task engine uploads.
 */
package com.evberia.wocloud.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.evberia.wocloud.bean.ContactBean;
import com.evberia.wocloud.observer.CallLogContentObserver;
import com.evberia.wocloud.observer.ContactContentObserver;
import com.evberia.wocloud.observer.PictureContentObserver;
import com.evberia.wocloud.observer.VideoContentObserver;
import com.evberia.wocloud.util.ContactUtil;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageUtil;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.services.AutoSyncServiceHandler;
import com.gallavio.storage.StringKeyValueSQLiteStore;
import com.gallavio.util.DateUtil;
import com.google.gson.Gson;
import com.unicom.wocloud.activity.WoCloudMessageActivity;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.BackupContactListner;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.MessageBusiness;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.manage.task.BackupUploadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.service.utils.Sms;
import com.unicom.wocloud.model.SmsFileBean;
import com.unicom.wocloud.model.SmsMetaBean;
import com.unicom.wocloud.protocol.request.DeleteServerContactsRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.response.MessageGetResponse;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.FileDownloader;
import com.unicom.wocloud.utils.FileUploader;
import com.unicom.wocloud.utils.ImportSms;
import com.unicom.wocloud.utils.SmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service that also receives contact backup and restore callbacks from the task
 * engine through BackupContactListner. Every Handler field is created with the no-argument
 * constructor while the service is being built, so its messages run on the thread that constructed
 * the service, not on the worker threads that send them.
 */
@SuppressLint("NewApi")
public class MessageNotifyService extends Service implements
		BackupContactListner {
	/**
	 * Static so that a screen can register itself before or after the service starts; every use
	 * checks for null, so the SMS chain also runs with no dialog attached.
	 */
	public static DialogListener mListener;
	/**
	 * Left null and passed as is to each new FileUploader in metadataHandler.
	 */
	private FileUploader.UploadListener listener = null;
	private WoCloudSapiSyncHandler woCloudSapiSyncHandler;
	private NotificationManager notificationManager;
	private MessageBusiness messageBusiness;
	/**
	 * Base wait in seconds between passes of checkChangeThread, which sleeps one second per loop
	 * step.
	 */
	private static final int CHECK_CYCLE = 10;
	/**
	 * Intent extra read by BackupReceiver; UPLOAD_CONTACT and UPLOAD_MESSAGE are the values it
	 * acts on, and a missing extra reads as -1, which matches no case and is ignored.
	 */
	public static final String ACTION_STATUS = "actionStatus";
	/**
	 * Collects server file records parsed in slowSyncHandler; entries are appended on each
	 * slow-sync response and the list is read only in that handler.
	 */
	private List<SmsFileBean> smsslowsynclist = new ArrayList<SmsFileBean>();
	private TaskEngine taskEngine;
	/**
	 * Filled by contactBackup and read by the START_BACKUP case to decide between the
	 * empty-contacts path and a real backup task.
	 */
	private List<ContactBean> localContacts = new ArrayList<ContactBean>();
	private List<Map<String, String>> relationContacts = new ArrayList<Map<String, String>>();
	/**
	 * Converted to an array in the DELETE_SERVER_CONTACTS case; an empty list sends a request with
	 * an empty id array.
	 */
	private List<String> deleteIds = new ArrayList<String>();
	public static final int UPLOAD_CONTACT = 0;
	public static final int UPLOAD_MESSAGE = 1;
	/**
	 * Replaced in mHandler case 2 just before newTask walks it, so newTask always works on the
	 * list from the latest scan.
	 */
	private List<MediaMeta> uploadList = new ArrayList<MediaMeta>();
	private static final String SYSTEMMSG = "systemmsg";
	private static final String SYSTEMMSGS = "systemmsgs";
	private static final String SNSMSG = "snsmsg";
	private static final String SNSMSGS = "snsmsgs";
	private static final String SHAREEDMSG = "sharedmsg";
	private static final String SHAREEDMSGS = "sharedmsgs";
	/**
	 * Prefix for the sync device id sent at login; uploadMessage builds the same value with a
	 * literal string.
	 */
	private static final String prefix = "fac-";
	private boolean IsUpLoad = false;
	private String sessionId = null;
	private Engine engine;
	private Controller controller;
	private String deviceId;
	private int uploadCount = 0;
	/**
	 * Offset sent with the full SMS file listing in reloginHandler, paired with a very large limit
	 * so that one request returns every file.
	 */
	private Integer off = 0;
	/**
	 * Index of the download in progress within fileIdList and fileNameList; fastSyncHandler resets
	 * it to zero and downloadHandler advances it after each finished download.
	 */
	private int i = 0;
	private List<Integer> fileIdList;
	private List<String> fileNameList;
	/**
	 * Tick counter used by myHandler to space out requests when the network is not WiFi.
	 */
	private int connect_time = 0;
	private String id;
	private MediaMeta uploadMeta;
	/**
	 * Extra seconds added to the next wait of checkChangeThread; other code can set it to delay a
	 * pass, and the loop resets it to zero after each wait.
	 */
	public static int ADD_SYCLE = 0;
	/**
	 * Package of the default SMS app saved just before this app asks to become the default, so
	 * remoteSMSApp can hand the role back after a restore.
	 */
	private String defaultSmsApp = "";
	private FileUploader uploader = null;
	private List<String> filePathList = new ArrayList<String>();
	private ArrayList<String> undownloadfilelist = new ArrayList<String>();
	private String url;
	private String result;
	/**
	 * Together with mapobj builds the JSON shape {"data":{"smsmsg":[...]}}, which is the shape
	 * parseJson and downloadHandler read back; the "smsmsg" key is overwritten on each use.
	 */
	Map<String, List<Sms>> map = new HashMap<String, List<Sms>>();
	Map<String, Map<String, List<Sms>>> mapobj = new HashMap<String, Map<String, List<Sms>>>();
	/**
	 * Reassigned at many steps of the SMS chain; smsListHandler uses whatever instance an earlier
	 * step left here.
	 */
	private StringKeyValueSQLiteStore store;
	/**
	 * Local contact ids and names from getLocalContactsNum; its size is the count shown by the
	 * LOAD_LOCAL_CONTACT_SUCCESS case.
	 */
	private List<Map<String, String>> list_contactId = new ArrayList<Map<String, String>>();
	private BackupReceiver mBackupReceiver;
	/**
	 * Every observer registered through observe, kept so onDestroy can unregister each one.
	 */
	private List<ContentObserver> contentObservers = new ArrayList<ContentObserver>();
	public static final String BACKUP_ACTION = "backupAction";
    private android.app.Activity wocloudmainactivity; // the older main screen, left out of the build; never set
    /**
     * Loop condition of checkChangeThread.
     */
    private boolean isCheckOpen = true;

	/**
	 * Callback for a progress dialog: showDialog when an SMS upload starts, disMiss on completion
	 * or on any failure.
	 */
	public interface DialogListener {
		public void showDialog(String text);

		public void disMiss();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Engine and task engine come from the shared Controller, and the listener registrations
		// below must be undone in onDestroy.
		controller = Controller.getInstance();
		controller.addActivity(wocloudmainactivity);
		engine = controller.creatEngine();
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		engine.addListener(eventAdapter);
		taskEngine = controller.createTaskEngine();
		taskEngine.registerBackupContactListener(MessageNotifyService.this);
		// Both external and internal stores are observed for images and videos; every observer
		// reports through mHandler, so its what codes decide what work starts.
		observe(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new PictureContentObserver(this, mHandler));
		observe(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				new PictureContentObserver(this, mHandler));
		observe(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new VideoContentObserver(this, mHandler));
		observe(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
				new VideoContentObserver(this, mHandler));
		observe(ContactsContract.Contacts.CONTENT_URI,
				new ContactContentObserver(this, mHandler));
		observe(CallLog.Calls.CONTENT_URI, new CallLogContentObserver(
				mHandler));
		// netChangeReceiver reacts to every connectivity broadcast, but only acts when the auto
		// WiFi switch preference is non-zero.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(netChangeReceiver, filter);
		registerBackReceiver();
		telstatus = PhoneBaseUtil.getLoginData(this);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Device id used in SMS file records and in the SmsUtil queries of the upload path.
		deviceId = tm.getDeviceId();
		// Starts the polling loop at once; it waits one full cycle before its first check.
		new Thread(new checkChangeThread()).start();
	}

	private void registerBackReceiver() {
		// Listens for BACKUP_ACTION broadcasts so other components can start a contact or SMS
		// upload.
		mBackupReceiver = new BackupReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BACKUP_ACTION);
		this.registerReceiver(mBackupReceiver, filter);
	}

	/**
	 * Passing true also delivers changes under descendant URIs, such as individual rows of the
	 * media tables.
	 */
	private void observe(Uri uri, ContentObserver observer) {
		this.getContentResolver().registerContentObserver(uri, true, observer);
		contentObservers.add(observer);
	}

	private void unRegisterBackReceiver() {
		this.unregisterReceiver(mBackupReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers and every observer are removed here; leaving one registered after the
		// service dies would leak the service context.
		unRegisterBackReceiver();
		this.unregisterReceiver(netChangeReceiver);
		for (ContentObserver observer : contentObservers) {
			this.getContentResolver().unregisterContentObserver(observer);
		}
		engine.removeListener(eventAdapter);
	}

	/**
	 * Login data read in onCreate.
	 */
	Map<String, String> telstatus;

	/**
	 * Contact merging runs on a new thread because contactBackup reads the contacts provider and
	 * writes a file; the SMS upload needs no thread here because uploadMessage only starts one.
	 */
	public class BackupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BACKUP_ACTION.equals(action)) {
				int status = intent.getIntExtra(ACTION_STATUS, -1);
				switch (status) {
				case UPLOAD_CONTACT:
					new Thread(mergeContactsRun).start();
					break;
				case UPLOAD_MESSAGE:
					uploadMessage();
					break;
				}
			}
		}
	}

   /**
    * First step of the SMS backup chain: a login request through UploadThread, whose response goes
    * to loginHandler, then logout, login again, and the upload steps.
    */
   private void uploadMessage(){
    	List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("action", "login"));
		pairs.add(new BasicNameValuePair("login", AppInitializer.username));
		pairs.add(new BasicNameValuePair("password", AppInitializer.password));
		pairs.add(new BasicNameValuePair("responsetime", "true"));
		pairs.add(new BasicNameValuePair("syncdeviceid", "fac-" + deviceId));
		 // Flag 1 marks a backup run; every later step carries it in its Bundle, and flag 2
		 // selects the restore branches.
		 int flag=1;
		if (mListener != null) {
			mListener.showDialog("正在上传数据......");
		}
		UploadThread ut = new UploadThread(Constants.SERVERIP
				+ "/sapi/login", pairs,flag);
		ut.start();
	}
	/**
	 * Broadcasts status text under the action "text" for any screen listening for it.
	 */
	private void setText(String text) {
		Intent intent = new Intent();
		intent.setAction("text");
		intent.putExtra("text", text);
		this.sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("--service--------------------------------------", "kingking");
		// If the system kills the service it recreates it and delivers the last start intent
		// again.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * Compares the current default SMS package with the one saved before switching and, if they
	 * differ, opens the system dialog that lets the user restore the saved app.
	 */
	public void remoteSMSApp() {
		if (!Telephony.Sms.getDefaultSmsPackage(MessageNotifyService.this)
				.equals(defaultSmsApp)) {
			Intent intent = new Intent(
					Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
					defaultSmsApp);
			MessageNotifyService.this.startActivity(intent);
		}
	}

	/**
	 * Joins elements with commas and no spaces, for example [12, 15, 20] becomes "12,15,20"; a
	 * null or empty list gives "".
	 */
	public static String listToString(List list) {
		StringBuilder sb = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < list.size() - 1) {
					sb.append(list.get(i) + ",");
				} else {
					sb.append(list.get(i));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Reads data.smsmsg into Sms objects. String fields use opt, so a missing key becomes null,
	 * while a missing date makes get throw. On a JSONException the messages parsed before the
	 * failing entry are returned, and a bad top-level document gives an empty list.
	 */
	public List<Sms> parseJson(String json) {
		List<Sms> smslist = new ArrayList<Sms>();
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject data = jo.getJSONObject("data");
			JSONArray jarray = data.getJSONArray("smsmsg");
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject j = jarray.getJSONObject(i);
				Sms s = new Sms();
				String address = (String) j.opt("address");
				s.setAddress(address);
				String content = (String) j.opt("content");
				s.setContent(content);
				String userId = (String) j.opt("userId");
				s.setUserId(userId);
				String deviceId = (String) j.opt("deviceId");
				s.setDeviceId(deviceId);
				String type = (String) j.opt("type");
				s.setType(type);
				long date = (long) j.get("date");
				s.setDate(date);

				String person = (String) j.opt("person");
				s.setPerson(person);
				String protocol = (String) j.opt("protocol");
				s.setProtocol(protocol);
				String read = (String) j.opt("read");
				s.setRead(read);
				String status = (String) j.opt("status");
				s.setStatus(status);
				String reply = (String) j.opt("reply_path_present");
				s.setReply_path_present(reply);

				String error_code = (String) j.opt("error_code");
				s.setError_code(error_code);
				String locked = (String) j.opt("locked");
				s.setLocked(locked);
				String seen = (String) j.opt("seen");
				s.setSeen(seen);
				smslist.add(s);
			}
			return smslist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return smslist;
	}

	/**
	 * Last step of a restore: loads the SMS rows stored for the current user, writes them to the
	 * phone through ImportSms, then posts what 1 to handler, which records the remote update time
	 * and closes the dialog.
	 */
	public class InsertSmsThread extends Thread {
		@Override
		public void run() {
			super.run();
			store = new StringKeyValueSQLiteStore(MessageNotifyService.this);
			List<Sms> smslist = store.getSmsQueryList(AppInitializer.username,
					MessageNotifyService.this);
			ImportSms is = new ImportSms(MessageNotifyService.this, smslist);
			is.InsertSMS();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Saves the metadata of an SMS backup file on the server and forwards the raw response, the
	 * metadata bean and the message list to metadataHandler under what 6.
	 */
	public class BackupShortMsgThread extends Thread {
		private String uploadurl;
		private String sessionId;
		private SmsMetaBean sm;
		private ArrayList<Sms> smslist;

		public BackupShortMsgThread(String uploadurl, String sessionId,
				SmsMetaBean sm, List<Sms> phone) {
			this.sm = sm;
			this.uploadurl = uploadurl;
			this.sessionId = sessionId;
			// Callers always pass an ArrayList here; the field type is needed because the Bundle
			// below stores it as a Serializable.
			this.smslist = (ArrayList<Sms>) phone;
		}

		@Override
		public void run() {
			String js = FileDownloader
					.UploadJsonStream(uploadurl, sessionId, sm);
			Message msg = new Message();
			msg.what = 6;
			Bundle b = new Bundle();
			b.putString("json", js);
			b.putSerializable("sms", sm);
			b.putSerializable("smslist", smslist);
			msg.setData(b);
			metadataHandler.sendMessage(msg);
		}

	}
	/**
	 * Returns the whole file with a newline after each line, for example lines "a" and "b" give
	 * "a\nb\n". A directory, a missing file or a read error gives the content read so far, which
	 * is "" when nothing was read.
	 */
	public static String ReadFile(String strFilePath) {
		String path = strFilePath;
		String content = "";
		File file = new File(path);
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}

	/**
	 * Handles the first login response: takes data.jsessionid and logs that session out through
	 * LogoutThread, passing the run flag on. A response without that field, or no response, ends
	 * the run with the backup-failed toast whatever the flag is.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					Bundle b = msg.getData();
					String json = b.getString("json");
					int flag = b.getInt("flag");
					JSONObject jo = new JSONObject(json);
					JSONObject data = jo.getJSONObject("data");
					String sessionId = (String) data.get("jsessionid");
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("action", "logout"));
					LogoutThread out = new LogoutThread(Constants.SERVERIP
							+ "/sapi/login", pairs, sessionId,flag);
					out.start();
				} catch (Exception e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.disMiss();
					}
					displayToast("备份失败");
				}
				break;
			}
		}
	};

	/**
	 * Final message of a restore run: saves the current time as the remote update time, offers to
	 * give the SMS role back on KitKat and later, and closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String time = DateUtil.getCurrentDate();
				PhoneBaseUtil.setUpdateTimeData(MessageNotifyService.this,
						time, "remoteupdatetime");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

					remoteSMSApp();
				}
				if (mListener != null) {
					mListener.disMiss();
				}
				break;
			}
		}
	};

	/**
	 * After logout, logs in again with the same credentials; the device id is read again from
	 * TelephonyManager rather than taken from the field.
	 */
	Handler logoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:	
				int flag = msg.getData().getInt("flag");
					TelephonyManager tm = (TelephonyManager) MessageNotifyService.this
							.getSystemService(TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId();
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair("action", "login"));
					pairs.add(new BasicNameValuePair("login",
							AppInitializer.username));
					pairs.add(new BasicNameValuePair("password",
							AppInitializer.password));
					pairs.add(new BasicNameValuePair("responsetime", "true"));
					pairs.add(new BasicNameValuePair("syncdeviceid", prefix
							+ deviceId));
					ReUploadThread ut = new ReUploadThread(Constants.SERVERIP
							+ "/sapi/login", pairs,flag);
					ut.start();
				
				break;
			}
		}
	};

	/**
	 * Handles the second login. Its session id is stored in the field and used by every later
	 * request of the run, then the stored user id decides between a full resync and an incremental
	 * step.
	 */
	Handler reloginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				Bundle b = msg.getData();
				   int flag = b.getInt("flag");
				try {

					String json = b.getString("json");
					JSONObject jo = new JSONObject(json);
					JSONObject js = jo.getJSONObject("data");
					sessionId = (String) js.get("jsessionid");
					store = new StringKeyValueSQLiteStore(
							MessageNotifyService.this);
					String userid = PhoneBaseUtil.getShareData(
							MessageNotifyService.this, "userid");
					// A different user from the one stored locally means the local SMS tables hold
					// another account's data; they are dropped and recreated empty, and the full
					// file listing is requested through UploadSyncThread.
					if (!userid.equals(AppInitializer.userId)) {
						PhoneBaseUtil.setShareData(MessageNotifyService.this,
								"userid", AppInitializer.userId);
						String deleteSmssql = "DROP TABLE IF EXISTS `SmsFile`";
						String deleteSql = "DROP TABLE IF EXISTS `ShortMessage`";
						// CreateTable is also given the DROP statements, so both tables are gone
						// before the create statements run.
						store.CreateTable(deleteSmssql);
						store.CreateTable(deleteSql);
						String smssql = "create table if not exists SmsFile(Id integer primary key autoincrement,date text,deviceId text,encryptStatus text,folderId text,fileId text,fileName text,fileSize Integer,uploadStatus text,url text,downloadflag Integer,userId text)";
						String sql = "create table if not exists ShortMessage (id integer primary key autoincrement,address text ,content text,date text ,deviceId text ,type text,person text,protocol text,read text,status text,reply_path_present text,error_code text,locked text,seen text, userId text)";
						store.CreateTable(sql);
						store.CreateTable(smssql);
						List<BasicNameValuePair> pairs1 = new ArrayList<BasicNameValuePair>();
						pairs1.add(new BasicNameValuePair("offset", String
								.valueOf(off)));
						pairs1.add(new BasicNameValuePair("limit", "10000000"));
						UploadSyncThread us = new UploadSyncThread(
								Constants.SERVERIP
										+ "/sapi/media/bsms?action=get&responsetime=true",
								pairs1, sessionId,flag);
						us.start();
					} else {
						store = new StringKeyValueSQLiteStore(
								MessageNotifyService.this);
						// Same user: the newest date in SmsFile is the cut-off for both the upload
						// and the restore branch.
						String date = store.getSmsFileLastRecord(
								MessageNotifyService.this, "SmsFile");
					
						if(flag==1){
								// Backup branch: only phone messages newer than the cut-off are
								// sent, and an empty result skips the network and just refreshes
								// the shown update time.
								SmsUtil su = new SmsUtil(MessageNotifyService.this,deviceId,AppInitializer.username);
								ArrayList<Sms> smslist = (ArrayList<Sms>) su
										.getSmsAfterDate(date);
								if (smslist.size() > 0) {
									map.put("smsmsg", smslist);
									mapobj.put("data", map);
									Gson gson = new Gson();
									result = gson.toJson(mapobj);
									long name = System.currentTimeMillis();
									// The file name is the current time in milliseconds plus
									// ".sms", for example 1234 gives "1234.sms".
									String fileName = name + ".sms";
									String filepath = createSDCardFile(fileName);
									saveFile(result, filepath);
									File f = new File(filepath);
									SmsMetaBean sb = new SmsMetaBean();
									// parseInt throws if the stored folder id is missing or not a
									// number; the outer catch then closes the dialog and shows the
									// failure toast.
									sb.setFolderId(Integer.parseInt(PhoneBaseUtil
											.getShareData(
													MessageNotifyService.this,
													"devices_folder_id")));
									sb.setContentType("application/octet-stream");
									sb.setFileName(fileName);
									sb.setFilePath(filepath);
									sb.setSize(f.length());
									sb.setCreationdate(String.valueOf(f
											.lastModified()));
									sb.setModificationdate(String.valueOf(f
											.lastModified()));
									sb.setEncrypt("N");
									BackupShortMsgThread bt = new BackupShortMsgThread(
											Constants.SERVERIP
													 + "/sapi/upload/bsms?action=save-metadata&responsetime=true",
											sessionId, sb, smslist);
									bt.start();
								} else {
									String time = DateUtil.getCurrentDate();
									setText("最后更新时间:" + time);
									PhoneBaseUtil.setUpdateTimeData(
											MessageNotifyService.this, time,
											"localupdatetime");
							if (mListener != null) {
								mListener.disMiss();
							}
								}
						}
						else if(flag==2){
					    	// Restore branch: ids of files recorded with download flag "0" are
					    	// kept so fastSyncHandler downloads them along with the server's
					    	// changes.
					    	undownloadfilelist = store.getUndownloadFileId(MessageNotifyService.this, "SmsFile", "0");
							String d = "";
							try {
								// If the cut-off cannot be parsed or formatted, the change request
								// is sent with an empty "from" value.
								d = DateUtil
										.formatMillisecondToDate(Long.parseLong(date));
							} catch (Exception e) {
								e.printStackTrace();
							}

							List<BasicNameValuePair> pairs1 = new ArrayList<BasicNameValuePair>();
							pairs1.add(new BasicNameValuePair("type", "bsms"));
							pairs1.add(new BasicNameValuePair("from", d));
							UploadFastSyncThread ufst = new UploadFastSyncThread(
									Constants.SERVERIP
											+ "/sapi/profile/changes?action=get&responsetime=true",
									pairs1, sessionId, flag,"","");
							ufst.start();
						}
				    }
				} catch (Exception e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.disMiss();
					}
					 // Flag 1 reports a failed backup and any other flag a failed restore.
					 if(flag==1)
						displayToast("备份失败");
					 else
						displayToast("恢复失败");
				}
				break;
			}
		}
	};

	/**
	 * Handles the full file listing from the slow sync. Each entry in data.bsmss becomes a
	 * SmsFileBean with download flag 0. What happens next depends on whether the collected list is
	 * empty and on the run flag.
	 */
	Handler slowSyncHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9:
				Bundle b = msg.getData();
				String json = b.getString("json");
				int flag = b.getInt("flag");
				try {
					JSONObject jo = new JSONObject(json);
					JSONObject j = jo.getJSONObject("data");
					JSONArray jarray = j.getJSONArray("bsmss");

					if (jarray.length() > 0) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject js = jarray.getJSONObject(i);
							SmsFileBean sfb = new SmsFileBean();
							long date = js.getLong("date");
							sfb.setDate(String.valueOf(date));
							String deviceId = (String) js.get("deviceid");
							sfb.setDeviceId(deviceId);
							String encrypt = (String) js.get("encryptStatus");
							sfb.setEncryptStatus(encrypt);
							// These casts need the JSON values to be Integer objects; a Long or a
							// string here throws ClassCastException, which the JSONException catch
							// below does not handle.
							int folderId = (int) js.get("folderId");
							sfb.setFolderId(String.valueOf(folderId));
							String id = (String) js.get("id");
							sfb.setFileId(id);
							String name = (String) js.get("name");
							sfb.setFileName(name);
							int size = (int) js.get("size");
							sfb.setFileSize(size);
							String uploadStatus = (String) js
									.get("uploadStatus");
							sfb.setUploadStatus(uploadStatus);
							String url = (String) js.get("url");
							sfb.setUrl(url);
							sfb.setDownloadFlag(0);
							sfb.setUserId(AppInitializer.username);

							smsslowsynclist.add(sfb);
						}
					}
					// The server already holds files. A backup records them locally and uploads
					// only newer phone messages; a restore downloads each listed file.
					if (smsslowsynclist.size() > 0) {
						if(flag==1){
						store = new StringKeyValueSQLiteStore(
								MessageNotifyService.this);
						store.InsertSmsFileData(smsslowsynclist,
								MessageNotifyService.this);
						String date = store.getSmsFileLastRecord(
								MessageNotifyService.this, "SmsFile");
						SmsUtil su = new SmsUtil(MessageNotifyService.this,deviceId,AppInitializer.username);

						ArrayList<Sms> smslist = (ArrayList<Sms>) su
								.getSmsAfterDate(date);
						// Only a null list is skipped, so an empty list still produces a file and
						// an upload.
						if (smslist!= null){
							map.put("smsmsg", smslist);
							mapobj.put("data", map);
							Gson gson = new Gson();
							result = gson.toJson(mapobj);
							long name = System.currentTimeMillis();
							String fileName = name + ".sms";
							String filepath = createSDCardFile(fileName);
							saveFile(result, filepath);
							File f = new File(filepath);
							SmsMetaBean sb = new SmsMetaBean();
							sb.setFolderId(Integer.parseInt(PhoneBaseUtil
									.getShareData(MessageNotifyService.this,
											"devices_folder_id")));
							sb.setContentType("application/octet-stream");
							sb.setFileName(fileName);
							sb.setFilePath(filepath);
							sb.setSize(f.length());
							sb.setCreationdate(String.valueOf(f
									.lastModified()));
							sb.setModificationdate(String.valueOf(f
									.lastModified()));
							sb.setEncrypt("N");
							BackupShortMsgThread bt = new BackupShortMsgThread(
									Constants.SERVERIP
											 + "/sapi/upload/bsms?action=save-metadata&responsetime=true",
									sessionId, sb, smslist);
							bt.start();
						}
						}
						else if(flag==2){
							// Restore: server ids and names are copied in the same order, so index
							// i refers to the same file in both lists.
							fileIdList = new ArrayList<Integer>();
							fileNameList = new ArrayList<String>();
							for (SmsFileBean bean : smsslowsynclist) {
								String id = bean.getFileId();
								fileIdList.add(Integer.parseInt(id));
							}
							for (SmsFileBean bean : smsslowsynclist) {
								String fileName = bean.getFileName();
								fileNameList.add(fileName);
							}
							// On KitKat and later only the default SMS app can write messages. If
							// this app is not the default, the current default is saved, the user
							// is asked to switch, the dialog closes, and break leaves the switch
							// without downloading anything in this call.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								String myPackageName = getPackageName();
								String defaultSmsAppPackage = Telephony.Sms
										.getDefaultSmsPackage(MessageNotifyService.this);
								if (!defaultSmsAppPackage.equals(myPackageName)) {
									defaultSmsApp = defaultSmsAppPackage;
									Intent intent = new Intent(
											Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
									intent.putExtra(
											Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
											MessageNotifyService.this
													.getPackageName());
									MessageNotifyService.this
											.startActivity(intent);
									if (mListener != null) {
										mListener.disMiss();
									}
									break;
								}
							}
							// The download starts at the current value of i; downloadHandler
							// fetches the rest one at a time.
							String smsfilepath = createSDCardFile(fileNameList
									.get(i));
							filePathList.add(smsfilepath);
							DownloadThread dt = new DownloadThread(
									Constants.SERVERIP
											 + "/sapi/media/bsms?action=download&id="
											+ fileIdList.get(i), smsfilepath,
									sessionId);
							dt.start();
						}
					} else {
						SmsUtil su = new SmsUtil(MessageNotifyService.this,deviceId,AppInitializer.username);
						List<Sms> phone = su
								.getSmsInPhone();
						map.put("smsmsg", phone);
						mapobj.put("data", map);
						Gson gson = new Gson();
						result = gson.toJson(mapobj);
						long filename = System.currentTimeMillis();
 						String file = filename + ".sms";
						String filepath = createSDCardFile(file);
						saveFile(result, filepath);
						File f = new File(filepath);
						SmsMetaBean sb = new SmsMetaBean();
						sb.setFolderId(Integer.parseInt(PhoneBaseUtil
								.getShareData(MessageNotifyService.this,
										"devices_folder_id")));
						sb.setContentType("application/octet-stream");
						sb.setFileName(file);
						sb.setFilePath(filepath);
						sb.setSize(f.length());
						sb.setCreationdate(String.valueOf(f.lastModified()));
						sb.setModificationdate(String.valueOf(f
								.lastModified()));
						sb.setEncrypt("N");
						BackupShortMsgThread bt = new BackupShortMsgThread(
								Constants.SERVERIP
										+ "/sapi/upload/bsms?action=save-metadata&responsetime=true",
								sessionId, sb, phone);
						bt.start();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.disMiss();
					}
					 if(flag==1)
							displayToast("备份失败");
						 else
							displayToast("恢复失败");
				}

				break;
			}
		}
	};

	/**
	 * Handles the change query of an incremental restore. Ids under data.bsms.U and the ids still
	 * marked as not downloaded are merged into one list. Local file names are generated, and
	 * downloads start one at a time, after the same default SMS app check as the slow sync.
	 */
	Handler fastSyncHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				Bundle b = msg.getData();
				final String json = b.getString("json");
				// The raw response is also written to fastsync.txt in the app's sms folder.
				final String filepath1 = createSDCardFile("fastsync.txt");
				saveFile(json, filepath1);
				fileIdList = new ArrayList<Integer>();
				fileNameList = new ArrayList<String>();
				try {
					JSONObject jo = new JSONObject(json);
					JSONObject jsonobj = jo.getJSONObject("data");
					JSONObject obj = jsonobj.getJSONObject("bsms");
					if (obj.has("U")) {
						JSONArray ja = obj.getJSONArray("U");
						for (int i = 0; i < ja.length(); i++) {
							int fileId = ja.getInt(i);
							fileIdList.add(fileId);
						}
					}
                   if(undownloadfilelist.size()>0){
                	   for(String s:undownloadfilelist){
                		   fileIdList.add(Integer.parseInt(s));
                	   }
                   }
					 // With nothing to download, InsertSmsThread rewrites the stored messages at
					 // once, and the else branch below also closes the dialog and records the
					 // remote update time.
					 if(fileIdList.size()==0){
						 InsertSmsThread insertSmsThread = new InsertSmsThread();
							insertSmsThread.start();
					 }
					if (fileIdList.size() > 0) {
						for (int i = 0; i < fileIdList.size(); i++) {
							// Adding the index keeps names unique within one batch: three ids at
							// time 1000 give 1000.sms, 1001.sms and 1002.sms.
							long filePrefix = System.currentTimeMillis() + i;
							String fileName = filePrefix + ".sms";
							fileNameList.add(fileName);
						}
					}
					// Reset before the first download so downloadHandler counts from the start of
					// this batch.
					i = 0;
					if (fileIdList.size() > 0 && fileNameList.size() > 0) {
						int currentapiVersion = android.os.Build.VERSION.SDK_INT;
						if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
							String myPackageName = getPackageName();
							String defaultSmsAppPackage = Telephony.Sms
									.getDefaultSmsPackage(MessageNotifyService.this);
							if (!defaultSmsAppPackage
									.equals(myPackageName)) {
								defaultSmsApp = defaultSmsAppPackage;
								Intent intent = new Intent(
										Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
								intent.putExtra(
										Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
										MessageNotifyService.this.getPackageName());
								MessageNotifyService.this
										.startActivity(intent);
								if (mListener != null) {
									mListener.disMiss();
								}
								break;
							}
						}
						String smsfilepath = createSDCardFile(fileNameList
								.get(i));
						filePathList.add(smsfilepath);
						DownloadThread dt = new DownloadThread(
								Constants.SERVERIP
										+ "/sapi/media/bsms?action=download&id="
										+ fileIdList.get(i), smsfilepath,
								sessionId);
						dt.start();
					}
	                else {
	                	if (mListener != null) {
							mListener.disMiss();
						}
	                	String time = DateUtil.getCurrentDate();
						PhoneBaseUtil.setUpdateTimeData(MessageNotifyService.this,
								time, "remoteupdatetime");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.disMiss();
					}
					displayToast("恢复失败");
				}
				break;
			}
		}
	};

	/**
	 * Handles the metadata save response. The server id in the response becomes the id of both the
	 * upload record and the local SmsFile record; if it cannot be read, fileId stays null and the
	 * upload still goes ahead.
	 */
	Handler metadataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:
				Bundle b = msg.getData();
				SmsMetaBean sm = (SmsMetaBean) b.getSerializable("sms");
				List<Sms> smslist = (List<Sms>) b.getSerializable("smslist");
				String fileId = null;
				String json = b.getString("json");
				try {
					JSONObject jo = new JSONObject(json);
					fileId = (String) jo.get("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The raw response is kept in backmeta.txt.
				String filepath = createSDCardFile("backmeta.txt");
				saveFile(json, filepath);
				map.put("smsmsg", smslist);
				mapobj.put("data", map);
				Gson gson = new Gson();
				result = gson.toJson(mapobj);
				// The messages are written again to a file with the name chosen earlier, which is
				// the same path as sm's file path while storage is mounted, so the file read by
				// the upload has the same content.
				String filepath1 = createSDCardFile(sm.getFileName());
				saveFile(result, filepath1);
				uploader = new FileUploader(listener, taskEngine);
				MediaMeta meta = new MediaMeta();
				meta.setContenttype("application/octet-stream");
				meta.setName(sm.getFileName());
				meta.setPath(sm.getFilePath());
				meta.setSize(String.valueOf(sm.getSize()));
				meta.setMediatype("sms");
				meta.setEncryptStatus("N");
				meta.setId(fileId);
				meta.setTaskType(201);
				meta.setPosition(0);
				// The session travels as a ready-made cookie value, for example session "abc"
				// becomes "JSESSIONID=abc".
				meta.setSessionId("JSESSIONID=" + sessionId);
				SmsFileBean smb = new SmsFileBean();
				Long uploadDate = System.currentTimeMillis();
				smb.setDate(String.valueOf(uploadDate));
				smb.setDeviceId(deviceId);
				smb.setEncryptStatus("N");
				smb.setUploadFlag("1");
				smb.setFileId(fileId);
				smb.setFileName(sm.getFileName());
				smb.setFileSize((int) sm.getSize());
				smb.setFolderId(PhoneBaseUtil.getShareData(
						MessageNotifyService.this, "devices_folder_id"));
				// The local record is marked "U" with upload flag "1"; uploadHandler only stores
				// it after the upload returns a guid.
				smb.setUploadStatus("U");
				smb.setUserId(AppInitializer.username);
				smb.setUrl(Constants.SERVERIP
						+ "/sapi/upload/bsms?action=save&responsetime=true");
				UploadFileThread ft = new UploadFileThread(meta, smb, smslist);
				ft.start();
				break;
			}
		}
	};

	/**
	 * A non-empty guid means the upload succeeded: the file record and every message are written
	 * to the local store, and the local update time is refreshed. A null or empty guid only closes
	 * the dialog and shows the failure toast.
	 */
	Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7:
				List<SmsFileBean> smsfilelist = new ArrayList<SmsFileBean>();
				Bundle b = msg.getData();
				String guid = (String) b.get("guid");
				if (guid != null && guid.length() > 0) {
					SmsFileBean sfb = (SmsFileBean) b.getSerializable("sfb");
					smsfilelist.add(sfb);
					List<Sms> smslist = (List<Sms>) b
							.getSerializable("smslist");
					store = new StringKeyValueSQLiteStore(
							MessageNotifyService.this);
					store.InsertSmsFileData(smsfilelist,
							MessageNotifyService.this);
					store.InsertSmsData(smslist,
							MessageNotifyService.this);
					String time = DateUtil.getCurrentDate();
					setText("最后更新时间:" + time);
					PhoneBaseUtil.setUpdateTimeData(MessageNotifyService.this,
							time, "localupdatetime");
					Toast.makeText(getApplicationContext(), "上传成功",
							Toast.LENGTH_LONG).show();
					if (mListener != null) {
						mListener.disMiss();
					}
				} else {
					if (mListener != null) {
						mListener.disMiss();
					}
					Toast.makeText(getApplicationContext(), "上传失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * Handles the details of the downloaded files: each entry is stored with download flag 1, so
	 * the next restore no longer lists it as pending, then InsertSmsThread writes the stored
	 * messages to the phone.
	 */
	Handler smsListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				fileids = new ArrayList<String>();
				List<SmsFileBean> smsFileList = new ArrayList<SmsFileBean>();
				Bundle b = msg.getData();
				String json = b.getString("json");
				// The raw response is kept in backup.txt.
				String filepath = createSDCardFile("backup.txt");
				saveFile(json, filepath);
				JSONObject js;
				try {
					js = new JSONObject(json);
					JSONObject jo = js.getJSONObject("data");
					JSONArray ja = jo.getJSONArray("bsmss");
					for (int i = 0; i < ja.length(); i++) {
						SmsFileBean sfb = new SmsFileBean();
						JSONObject job = ja.getJSONObject(i);
						String fileId = (String) job.get("id");
						sfb.setFileId(fileId);
						int date = (int) job.get("date");
						sfb.setDate(String.valueOf(date));
						int folderId = (int) job.get("folderId");
						sfb.setFolderId(String.valueOf(folderId));
						String fileName = (String) job.get("name");
						sfb.setFileName(fileName);
						int size = (int) job.get("size");
						sfb.setFileSize(size);
						String uploadStatus = (String) job.get("uploadStatus");
						sfb.setUploadStatus(uploadStatus);
						String deviceId = (String) job.get("deviceid");
						sfb.setDeviceId(deviceId);
						String encryptStatus = (String) job
								.get("encryptStatus");
						sfb.setEncryptStatus(encryptStatus);
						String url1 = (String) job.get("url");
						sfb.setUrl(url1);
						sfb.setDownloadFlag(1);
						sfb.setUserId(AppInitializer.username);

						smsFileList.add(sfb);
					}
					// Uses the store left in the field by earlier steps of the chain; no new
					// instance is made here.
					store.InsertUnrepeatDta(smsFileList,
							MessageNotifyService.this, "SmsFile");
					InsertSmsThread insertSmsThread = new InsertSmsThread();
					insertSmsThread.start();

				} catch (JSONException e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.disMiss();
					}
					displayToast("恢复失败");
				}
				break;
			}
		}
	};

	/**
	 * Receives every finished download; the success flag and path in the message are not read.
	 * With two ids: the first download ends, i becomes 1 and the second starts; it ends, i becomes
	 * 2, and the downloaded files are parsed.
	 */
	Handler downloadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				i++;
				if (i < fileIdList.size()) {
					String smsfilepath = createSDCardFile(fileNameList
							.get(i));
					filePathList.add(smsfilepath);
					DownloadThread dt = new DownloadThread(
							Constants.SERVERIP
									+ "/sapi/media/bsms?action=download&id="
									+ fileIdList.get(i), smsfilepath,
							sessionId);

					dt.start();
				} else {
					// Every path downloaded by this service is read; files whose smsmsg array is
					// empty are skipped.
					for(String path:filePathList){
						String jsontxt = ReadFile(path);
						try {
							JSONObject jt = new JSONObject(jsontxt);
							JSONObject j = jt.getJSONObject("data");
							JSONArray jr = j.getJSONArray("smsmsg");
							if(jr.length()>0){
								List<Sms> smslist = parseJson(jsontxt);
								store = new StringKeyValueSQLiteStore(
										MessageNotifyService.this);
									store.InsertSmsData(smslist,
											 MessageNotifyService.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A file that is not valid JSON is not stored; the exception text is
							// written to exception.txt and the loop goes on with the next path.
							String filepath1 = createSDCardFile("exception.txt");
							saveFile(e + "", filepath1);
						}
					}
					String fileId = listToString(fileIdList);
					// The id list is sent as a JSON form value, for example ids 12 and 15 give
					// {"ids":[12,15]}.
					String value = "{\"ids\":[" + fileId + "]}";
					String key = "id";
					List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
					pairs.add(new BasicNameValuePair(key, value));

					DownloadSmsThread sms = new DownloadSmsThread(
							Constants.SERVERIP
									 + "/sapi/media/bsms?action=get&responsetime=true",
							pairs, sessionId, url, id,filePathList);
					sms.start();
				}
				break;
			}
		}
	};

	/**
	 * Runs on each myTimerTask tick and sends two engine requests only while connected. On WiFi
	 * they go out every tick. Otherwise connect_time counts up from 0 and the requests go out on
	 * the tick that finds it at 6, then it returns to 0, which is one tick in seven.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (taskEngine.getNetworkStatus().isConnected()) {
					if (taskEngine.getNetworkStatus().isWiFiConnected()) {
						engine.sendRequest(MessageNotifyService.this, null, 124, 2);
						engine.sendRequest(MessageNotifyService.this, null, 125, 2);
						break;
					}
					// 非WiFi下每隔若干次才请求一次
					if (connect_time == 6) {
						engine.sendRequest(MessageNotifyService.this, null, 124, 2);
						engine.sendRequest(MessageNotifyService.this, null, 125, 2);
						connect_time = 0;
						break;
					}
					connect_time++;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Despite the name, the file goes in an sms folder under the app's internal files directory;
	 * external storage is only checked for being mounted. The folder and an empty file are created
	 * if missing, an existing file is kept, and null is returned when storage is not mounted.
	 */
	public String createSDCardFile(String filename) {
		String filepath = null;
		String path = null;
		String dir;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = getFilesDir();
			path = sdcardDir.getPath() + "/sms";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
			dir = path1.getAbsolutePath();
			filepath = dir + "/" + filename;
			File f = new File(filepath);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			filepath = f.getAbsolutePath();
		}
		return filepath;
	}

	/**
	 * FileWriter without append replaces any earlier content; errors are only printed, so the
	 * caller cannot tell whether the write happened.
	 */
	public static void saveFile(String toSaveString, String filePath) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(filePath);
			writer.write(toSaveString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests details for the downloaded ids and passes the response, with url and id, to
	 * smsListHandler under what 8; an exception is printed and no message is sent.
	 */
	public class DownloadSmsThread extends Thread {
		String downloadUrl;
		List<BasicNameValuePair> pairs;
		String sessionId;
		String url;
		String id;

		public DownloadSmsThread(String downloadurl,
				List<BasicNameValuePair> pairs, String sessionId, String url,
				String id, List<String> filePathList) {
			this.downloadUrl = downloadurl;
			this.pairs = pairs;
			this.sessionId = sessionId;
			this.url = url;
			this.id = id;
		}

		@Override
		public void run() {
			try {
				String json = FileDownloader.post(downloadUrl, pairs, sessionId);
				Message msg = new Message();
				msg.what = 8;
				Bundle b = new Bundle();
				b.putString("json", json);
				b.putString("url", url);
				b.putString("id", id);
				msg.setData(b);
				smsListHandler.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the first login as a GET with the credentials and passes the response and flag to
	 * loginHandler under what 1.
	 */
	public class UploadThread extends Thread {
		private String uploadurl;
		int flag;
		private List<BasicNameValuePair> pairs;

		public UploadThread(String uploadurl,
				List<BasicNameValuePair> pairs,int flag) {
			this.uploadurl = uploadurl;
			this.pairs = pairs;
            this.flag=flag;
		}

		@Override
		public void run() {
				String json = FileDownloader.get(uploadurl, pairs);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("json", json);
				b.putInt("flag", flag);
				msg.what = 1;
				msg.setData(b);
				loginHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the second login and passes the response and flag to reloginHandler under what 3.
	 */
	public class ReUploadThread extends Thread {
		private String uploadurl;
		int flag;
		private List<BasicNameValuePair> pairs;

		public ReUploadThread(String uploadurl,
				List<BasicNameValuePair> pairs,int flag) {
			this.uploadurl = uploadurl;
			this.pairs = pairs;
			this.flag = flag;
		}

		@Override
		public void run() {
			String json = FileDownloader.get(uploadurl, pairs);
			Message msg = new Message();
			msg.what = 3;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			reloginHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts the full listing request with the session and passes the response to slowSyncHandler
	 * under what 9.
	 */
	public class UploadSyncThread extends Thread {
		private String uploadSyncurl;
		int flag;
		private List<BasicNameValuePair> pairs;
		private String sessionId;

		public UploadSyncThread(String uploadsyncurl,
				List<BasicNameValuePair> pairs, String sessionId,int flag) {
			this.uploadSyncurl = uploadsyncurl;
			this.pairs = pairs;
			this.sessionId = sessionId;
			this.flag=flag;
		}
		@Override
		public void run() {
			String json = FileDownloader.post(uploadSyncurl, pairs, sessionId);
			Message msg = new Message();
			msg.what = 9;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			slowSyncHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts the change query with the session and passes the response to fastSyncHandler under
	 * what 5.
	 */
	public class UploadFastSyncThread extends Thread {
		int flag;
		private String uploadSyncurl;
		private List<BasicNameValuePair> pairs;
		private String sessionId;
		private String url;
		private String id;
		private List<String> undownloadlist;

		public UploadFastSyncThread(String uploadsyncurl,
				List<BasicNameValuePair> pairs, String sessionId, int flag,String url,String id) {
			this.uploadSyncurl = uploadsyncurl;
			this.pairs = pairs;
			this.sessionId = sessionId;
			this.flag = flag;
		}

		@Override
		public void run() {
			String json = FileDownloader.post(uploadSyncurl, pairs, sessionId);
			Message msg = new Message();
			msg.what = 5;
			Bundle b = new Bundle();
			b.putString("json", json);
			b.putInt("flag", flag);
			msg.setData(b);
			fastSyncHandler.sendMessage(msg);
		}
	}

	/**
	 * Downloads one file to the given path; what 10 to downloadHandler is sent whether the
	 * download succeeded or not, which keeps the sequence moving.
	 */
	public class DownloadThread extends Thread {
		private List<Integer> fileIdList;
		private String downloadurl;
		private String filesavepath;
		private String sessionId;
		private int count;

		public DownloadThread(String downloadurl, String filesavepath,
				String sessionId) {
			this.downloadurl = downloadurl;
			this.filesavepath = filesavepath;
			this.sessionId = sessionId;
		}

		@Override
		public void run() {
			boolean b = FileDownloader.downloadFile(downloadurl,
					filesavepath, sessionId);
			Message m = new Message();
			m.what = 10;
			Bundle bu = new Bundle();
			bu.putBoolean("successflag", b);
			bu.putString("filepath", filesavepath);
			m.setData(bu);
			downloadHandler.sendMessage(m);
		}
	}

	/**
	 * Logs out the first session; the response is not read, and what 2 with the flag is sent in
	 * every case, so the second login always follows.
	 */
	public class LogoutThread extends Thread {
		private String logouturl;
		private List<BasicNameValuePair> pairs;
		private String sessionId;
		int flag;
		public LogoutThread(String logouturl,
				List<BasicNameValuePair> pairs, String sessionId,int flag) {
			this.logouturl = logouturl;
			this.pairs = pairs;
			this.sessionId = sessionId;
			this.flag = flag;
		}

		@Override
		public void run() {
			FileDownloader.Logoutget(logouturl, pairs, sessionId);
			Message m = new Message();
			m.what = 2;
			Bundle b = new Bundle();
			b.putInt("flag", flag);
			m.setData(b);
			logoutHandler.sendMessage(m);
		}
	}

	/**
	 * Uploads from position 0 through the uploader in the field and sends the guid with the file
	 * record and messages to uploadHandler under what 7; if upload throws, no message is sent.
	 */
	public class UploadFileThread extends Thread {
		private MediaMeta m;
		private SmsFileBean sfb;
		private List<Sms> smslist;

		public UploadFileThread(MediaMeta m, SmsFileBean sfb,
				List<Sms> smslist) {
			this.m = m;
			this.sfb = sfb;
			this.smslist = smslist;
		}

		@Override
		public void run() {
			try {
				String guid = uploader.upload(m, 0L);
				Message msg = new Message();
				msg.what = 7;
				Bundle b = new Bundle();
				b.putSerializable("sfb", sfb);
				b.putSerializable("smslist", (Serializable) smslist);
				b.putString("guid", guid);
				msg.setData(b);
				uploadHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always uses notification id 1, so a new friend message replaces the notification already
	 * shown. The one-shot PendingIntent opens the message screen with the message type under the
	 * extra key "msgTyep".
	 */
	private void createNotification(String title, String content, String msgType) {
		String contentTitle = title;
		String contentText = content;
		int notifyIcon = R.drawable.logo;
		Intent forwordIntent = new Intent(MessageNotifyService.this,
                WoCloudMessageActivity.class);
		forwordIntent.putExtra("msgTyep", msgType);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				forwordIntent, PendingIntent.FLAG_ONE_SHOT);
		Notification notification = new Notification();
		notification.icon = notifyIcon;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(1, notification);
	}

	/**
	 * 在主线程显示提示信息
	 * 
	 * @param msg
	 *            待提示的消息
	 * */
	private void displayToast(String msg) {
		// Safe to call from worker threads because the toast itself is shown by mHandler's
		// SERVICE_TOAST case, which ignores an empty text.
		Bundle bundle = new Bundle();
		bundle.putString("Toast", msg);
		Message message = new Message();
		message.what = HandlerCode.SERVICE_TOAST;
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Central dispatcher for the content observers, the polling loop, the scanners, the event
	 * adapter and the contact backup callbacks.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				createNotification("好友消息通知",
						"来自好友" + b.getString("nickName") + "的消息",
						b.getString("type"));
				break;
			// The scanners send an Object[] of folder id and list. Any other obj is taken as the
			// folder id alone, and the current uploadList is reused.
			case 2:
				Object[] backup = msg.obj instanceof Object[] ? (Object[]) msg.obj
						: new Object[] { msg.obj, uploadList };
				final String folderId = String.valueOf(backup[0]);
				uploadList = (List<MediaMeta>) backup[1];
				newTask("N", folderId);
				break;
			case 3:
				new Thread(mergeContactsRun).start();
				break;
			case 4:
				new Thread(matchContact).start();
				break;
			case HandlerCode.START_AUTO_BACKUP_PIC:// 照片上传
				new Thread(autoBackupPictureRun).start();
				break;
			case HandlerCode.START_AUTO_BACKUP_VIDEO:
				new Thread(autoBackupVideoRun).start();
				break;
			case HandlerCode.DELETE_SERVER_CONTACTS:
				// The ids are copied into an array because the delete request takes a String
				// array.
				String[] deleteIdsArray = new String[deleteIds.size()];
				for (int i = 0; i < deleteIds.size(); i++) {
					deleteIdsArray[i] = deleteIds.get(i);
				}
				DeleteServerContactsRequest deleteServerContactsRequest = new DeleteServerContactsRequest();
				deleteServerContactsRequest.setIds(deleteIdsArray);
				deleteServerContactsRequest.encoding();
				engine.sendRequest(MessageNotifyService.this,
						deleteServerContactsRequest,
						176,
						48);
				break;
			case HandlerCode.START_AUTO_BACKUP_CONTACT:
				new Thread(mergeContactsRun).start();
				break;
			case HandlerCode.START_BACKUP:
				// contactBackup sends this message both with no contacts and after writing the
				// file; an empty list ends the run with a finished state and a toast instead of a
				// task.
				if (localContacts.isEmpty()) {
					engine.getCloudConfig().saveContactFinish(
							AppInitializer.userId, true);
					updateBackupContactUIFinishClickable();
					displayToast("无可备份的联系人");
				} else {
					ContactUtil.newBackupTask("N",
							uploadMeta, MessageNotifyService.this, taskEngine,
							engine, 50);
					taskEngine.backupContaactProgress(0,
							50);
				}
				break;
			case 133:
				// arg1 carries the cloud contact count shown in text slot 2.
				setBackupContactText("云端（" + msg.arg1 + "）",
						2);
				break;
			case HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS:
				setBackupContactText("本地（" + list_contactId.size() + "）",
						1);
				break;
			case HandlerCode.BACKUP_CONTACT_FAILED:
				engine.getCloudConfig().saveContactFinish(AppInitializer.userId,
						true);
				updateBackupContactUIFinishClickable();
				displayToast("备份失败，请重新尝试");
				break;
			case HandlerCode.SERVICE_TOAST:
				Bundle bundle = msg.getData();
				String message = bundle.getString("Toast");
				if (!message.isEmpty()) {
					Toast.makeText(MessageNotifyService.this, message,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	List<String> fileids;

	WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(
			2) {
		// Registered with the engine in onCreate and removed in onDestroy. Each message is turned
		// into a what 1 notification through mHandler.
		public void getmsgChange(com.gallavio.org.json.me.JSONObject result)
				throws com.gallavio.org.json.me.JSONException {
			com.gallavio.org.json.me.JSONObject dataJSONbject = result
					.getJSONObject("data");
			// Each entry's content is itself a JSON string, so it is parsed again before data.msg
			// is read and used as the name in the notification.
			if (dataJSONbject.has(SNSMSGS)) {
				com.gallavio.org.json.me.JSONArray msgArray = dataJSONbject
						.getJSONArray(SNSMSGS);
				for (int i = 0; i < msgArray.length(); i++) {
					com.gallavio.org.json.me.JSONObject jsonmsg = msgArray
							.getJSONObject(i);
					com.gallavio.org.json.me.JSONObject jsobject = new com.gallavio.org.json.me.JSONObject(
							jsonmsg.getString("content"));
					com.gallavio.org.json.me.JSONObject datas = jsobject
							.getJSONObject("data");
					String jsonContent = datas.getString("msg");
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("nickName", jsonContent);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {

				MessageGetResponse getResponse = new MessageGetResponse();
				getResponse.setType(SHAREEDMSGS);
				getResponse.decoding(result);
				getResponse.getMsglist();
				// Declared outside the loop, so if an entry fails to parse, its notification shows
				// the name of the previous entry, or null for the first.
				String nickName = null;
				for (MessageBean bean : getResponse.getMsglist()) {
					try {
						JSONObject json = new JSONObject(bean.getContent());
						JSONObject datas = json.getJSONObject("data");
						datas.getJSONArray("id");
						nickName = datas.getString("nickname");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String type = bean.getType();
					Message msg = new Message();
					msg.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("nickName", nickName);
					bundle.putString("type", type);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * 无线状态监控广播接收器
	 * */
	BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing unless the auto WiFi switch preference is non-zero. On WiFi it starts
			// the picture and video scans that are switched on; on any other available network it
			// pauses every queued task.
			int autoWifiSwitch = PhoneBaseUtil.getIntShareData(context,
					"auto_wifi_switch");
			if (autoWifiSwitch != 0) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connectivityManager
							.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {
						String netTypeName = info.getTypeName().toUpperCase();
						if ("WIFI".equals(netTypeName)) { // 自动wifi备份
							int IsAutoBackupPicture = PhoneBaseUtil
									.getIntShareData(context,
											"auto_backup_picture");
							if (IsAutoBackupPicture != 0) {
								new Thread(autoBackupPictureRun).start();
							}

							int IsAutoBackupVideo = PhoneBaseUtil
									.getIntShareData(context,
											"auto_backup_video");
							if (IsAutoBackupVideo != 0) {
								new Thread(autoBackupVideoRun).start();
							}
						} else {
							// 非WiFi时暂停所有任务
							Map<String, String> params = new HashMap<String, String>();
							// Empty parameters make queryTasks return the queued tasks with no
							// filter; each one is paused by index and its pause type is set to 2
							// in the database.
							List<MediaMeta> uploadList = controller.getDbAdapter().queryTasks(params);
								for (int i = 0; i < uploadList.size(); i++) {
								taskEngine.pauseTask(uploadList.get(i).getIndex());
								taskEngine.getDbAdapter().updatePauseType(2,uploadList.get(i).getIndex());
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Synchronized so that two scans started close together, such as by a network change and an
	 * mHandler message, run one after the other. For each album, pictures whose path is already in
	 * the backup table or the task table are dropped, and the rest go to mHandler in one case 2
	 * message.
	 */
	public synchronized void initUpLoadList() {
		String[] autoBackupAlbums;
		String autoBackupAlbumsStr = PhoneBaseUtil.getShareData(this,
				"auto_backup_albums");
		// A comma-separated setting is split, for example "A,B" gives ["A","B"]; a value with no
		// comma becomes a one-element array, including "".
		if (autoBackupAlbumsStr.indexOf(",") >= 0) {
			autoBackupAlbums = autoBackupAlbumsStr.split(",");
		} else {
			autoBackupAlbums = new String[] { autoBackupAlbumsStr };
		}
		List<MediaMeta> uploadList = new ArrayList<MediaMeta>();
		boolean IsHaveSDcard;
		ImageUtil imageUtil = new ImageUtil();
		IsHaveSDcard = imageUtil.IsHaveSDcard();
		if (IsHaveSDcard) {
			for (int i = 0; i < autoBackupAlbums.length; i++) {
				List<Map<String, Object>> picPathList = imageUtil.getpicpath(
						this, autoBackupAlbums[i], false);
				if (picPathList.size() > 0) {
					List<MediaMeta> mediaList = new ArrayList<MediaMeta>();
					for (int j = 0; j < picPathList.size(); j++) {
						MediaMeta media = new MediaMeta();
						media.setName(String.valueOf(picPathList.get(j).get(
								"imageName")));
						media.setPath(String.valueOf(picPathList.get(j).get(
								"imagePath")));
						media.setContenttype("");
						media.setSize(String.valueOf(picPathList.get(j).get(
								"imageSize")));
						media.setCreationdate("");
						media.setModificationdate("");
						media.setAction(102);
						media.setDone(301);
						media.setPosition(0);
						media.setTaskType(201);
						media.setMediatype("picture");
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.format(new Date());
						media.setDate(date);
						mediaList.add(media);
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("mediatype", "picture");
					List<MediaMeta> databaseMediaMetaList = controller
							.getDbAdapter().querybackups(params);
					List<MediaMeta> noInDatabaseList = new ArrayList<MediaMeta>();

					// Matching is by exact path string, so a picture moved to another path counts
					// as new.
					for (MediaMeta checkedMediaMeta : mediaList) {
						boolean IsFindSamePicture = false;
						for (MediaMeta databaseMediaMeta : databaseMediaMetaList) {
							if (checkedMediaMeta.getPath().equals(
									databaseMediaMeta.getPath())) {
								IsFindSamePicture = true;
								break;
							}
						}
						if (!IsFindSamePicture) {
							noInDatabaseList.add(checkedMediaMeta);
						}
					}

					Map<String, String> taskQueryParams = new HashMap<String, String>();
					String pictureFolderId;
					pictureFolderId = PhoneBaseUtil.getShareData(this,
							"picture_folder_id");
					taskQueryParams.put("folderid", pictureFolderId);
					taskQueryParams.put("type", "picture");
					List<MediaMeta> taskMediaMetaList = controller.getDbAdapter()
							.queryTasks(params);
					for (MediaMeta checkedMediaMeta : noInDatabaseList) {
						boolean IsFindSamePicture = false;
						for (MediaMeta taskDatabaseMediaMeta : taskMediaMetaList) {
							if (checkedMediaMeta.getPath().equals(
									taskDatabaseMediaMeta.getPath())) {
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
					taskMediaMetaList.clear();
				}
			}

			// Nothing is sent when every picture is already known, so no empty task batch is
			// created.
			if (uploadList.size() > 0) {
				String pictureFolderId;
				pictureFolderId = PhoneBaseUtil.getShareData(this,
						"picture_folder_id");
				Message msg = new Message();
				msg.what = 2;
				msg.obj = new Object[] { pictureFolderId, uploadList };
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Same two-stage filter as initUpLoadList for videos, over one video listing instead of per
	 * album; the folder id comes from the preference key "viode_folder_id" as written.
	 */
	public synchronized void initUpLoadVideoList() {
		boolean IsHaveSDcard;
		List<MediaMeta> uploadList = new ArrayList<MediaMeta>();
		ImageUtil imageUtil = new ImageUtil();
		IsHaveSDcard = imageUtil.IsHaveSDcard();
		if (IsHaveSDcard) {
			List<Map<String, Object>> picPathList = imageUtil.getVideoPath(this,
					imageUtil.isSdcard());
			if (picPathList.size() > 0) {
				List<MediaMeta> mediaList = new ArrayList<MediaMeta>();
				for (int j = 0; j < picPathList.size(); j++) {
					MediaMeta media = new MediaMeta();
					media.setName(String.valueOf(picPathList.get(j).get(
							"videoName")));
					media.setPath(String.valueOf(picPathList.get(j).get(
							"videoPath")));
					media.setContenttype("");
					media.setSize(String.valueOf(picPathList.get(j).get(
							"videoSize")));
					media.setCreationdate("");
					media.setModificationdate("");
					media.setAction(102);
					media.setDone(301);
					media.setPosition(0);
					media.setTaskType(201);
					media.setMediatype("video");
					String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date());
					media.setDate(date);
					mediaList.add(media);
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("mediatype", "video");
				List<MediaMeta> databaseMediaMetaList = controller.getDbAdapter()
						.querybackups(params);
				List<MediaMeta> noInDatabaseList = new ArrayList<MediaMeta>();

				for (MediaMeta checkedMediaMeta : mediaList) {
					boolean IsFindSameVideo = false;
					for (MediaMeta databaseMediaMeta : databaseMediaMetaList) {
						if (checkedMediaMeta.getPath().equals(
								databaseMediaMeta.getPath())) {
							IsFindSameVideo = true;
							break;
						}
					}
					if (!IsFindSameVideo) {
						noInDatabaseList.add(checkedMediaMeta);
					}
				}

				String videoFolderId;
				videoFolderId = PhoneBaseUtil.getShareData(this,
						"viode_folder_id");
				Map<String, String> taskQueryParams = new HashMap<String, String>();
				taskQueryParams.put("folderid", videoFolderId);
				taskQueryParams.put("type", "video");
				List<MediaMeta> taskMediaMetaList = controller.getDbAdapter()
						.queryTasks(params);
				for (MediaMeta checkedMediaMeta : noInDatabaseList) {
					boolean IsFindSameVideo = false;
					for (MediaMeta taskDatabaseMediaMeta : taskMediaMetaList) {
						if (checkedMediaMeta.getPath().equals(
								taskDatabaseMediaMeta.getPath())) {
							IsFindSameVideo = true;
							break;
						}
					}
					if (!IsFindSameVideo) {
						uploadList.add(checkedMediaMeta);
					}
				}
				mediaList.clear();
				databaseMediaMetaList.clear();
				taskMediaMetaList.clear();
			}
			// One message carries the whole new batch with the video folder id.
			if (uploadList.size() > 0) {
				String videoFolderId;
				videoFolderId = PhoneBaseUtil.getShareData(this,
						"viode_folder_id");
				Message msg = new Message();
				msg.what = 2;
				msg.obj = new Object[] { videoFolderId, uploadList };
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs the picture scan off the main thread, as started by mHandler and netChangeReceiver.
	 */
	Runnable autoBackupPictureRun = new Runnable() {

		@Override
		public void run() {
			initUpLoadList();
		}
	};

	/**
	 * Runs the video scan off the main thread.
	 */
	Runnable autoBackupVideoRun = new Runnable() {

		@Override
		public void run() {
			initUpLoadVideoList();
		}
	};

	/**
	 * Starts contact matching through AutoSyncServiceHandler on a worker thread.
	 */
	Runnable matchContact = new Runnable() {

		@Override
		public void run() {
			AutoSyncServiceHandler serviceHandler = new AutoSyncServiceHandler(
					MessageNotifyService.this);
			serviceHandler.startMatchContact();
		}
	};

	/**
	 * Shared by BackupReceiver, mHandler case 3 and START_AUTO_BACKUP_CONTACT, so every contact
	 * backup goes through the synchronized contactBackup.
	 */
	Runnable mergeContactsRun = new Runnable() {

		@Override
		public void run() {
			contactBackup();

		}
	};

	/**
	 * 备份通讯录
	 * */
	public synchronized void contactBackup() {
		localContacts.clear();
		localContacts.addAll(ContactUtil
				.getContactsFromId(MessageNotifyService.this));
		if (localContacts.isEmpty()) {
			mHandler.sendEmptyMessage(HandlerCode.START_BACKUP);
		} else {
			File folder = new File(Constants.BACKUP_CONTACT_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			String path = Constants.BACKUP_CONTACT_PATH + "/" + "newVCard"
					+ "-" + c.getTimeInMillis() + "-" + localContacts.size()
					+ ".vcf";
			File file = new File(path);
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try {
				file.createNewFile();
				OutputStreamWriter writer = new OutputStreamWriter(
						new FileOutputStream(path), "UTF-8");
				if (file.exists()) {
					for (ContactBean contactBean : localContacts) {
						jsonArray.put(ContactUtil.getVcardValue(contactBean));
					}
				}
				jsonObject.put("vcards", jsonArray);
				String vcardString = jsonObject.toString();
				writer.write(vcardString);
				writer.write("\n");
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A write failure ends the backup here, so START_BACKUP is not sent.
				mHandler.sendEmptyMessage(HandlerCode.BACKUP_CONTACT_FAILED);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON failure reports the failure but falls through, so uploadMeta is still
				// built and START_BACKUP still sent for the file as it stands.
				mHandler.sendEmptyMessage(HandlerCode.BACKUP_CONTACT_FAILED);
			}
			uploadMeta = new MediaMeta();
			uploadMeta.setName(file.getName());
			uploadMeta.setPath(path);
			uploadMeta.setSize(String.valueOf(file.length()));
			uploadMeta.setMediatype("addressbook");
			uploadMeta.setAction(102);
			uploadMeta.setDone(301);
			uploadMeta.setPosition(0L);
			uploadMeta.setTaskType(201);
			uploadMeta.setContenttype("");
			uploadMeta.setCreationdate("");
			uploadMeta.setModificationdate("");
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date());
			uploadMeta.setDate(date);
			mHandler.sendEmptyMessage(HandlerCode.START_BACKUP);
		}
	}

	/**
	 * Each item is stored as a task first, because the index returned by insertTask identifies the
	 * task to the task engine; then it is queued as a BackupUploadTask.
	 */
	public void newTask(String eStatus, String folderId) {
		for (int i = 0; i < uploadList.size(); i++) {
			MediaMeta meta = uploadList.get(i);
			meta.setEncryptStatus(eStatus);
			meta.setAction(102);
			meta.setDone(301);
			meta.setTaskType(201);
			meta.setFolderId(folderId);
			meta.setIsShow(false);
			String index = engine.getDbAdapter().insertTask(meta);
			meta.setIndex(index);
			BackupUploadTask task = new BackupUploadTask(taskEngine, meta,
					2);
			taskEngine.runTaskNew(task);
		}
	}

	/**
	 * Polls once per cycle. Each change status set to 1 becomes one start and is reset to 0, so
	 * one change gives one start. Pictures and videos start only on WiFi when their service is not
	 * already uploading; contacts start on any active network. With no active network the flags
	 * stay set for a later pass.
	 */
	private class checkChangeThread implements Runnable {

		@Override
		public void run() {
			while(isCheckOpen){
				// With ADD_SYCLE at 0 a pass waits 10 seconds; at 5 it waits 15, and the next pass
				// goes back to 10.
				for(int i=0;i<ADD_SYCLE+CHECK_CYCLE;i++){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				ADD_SYCLE=0;
				
				int IsAutoBackupVideo = PhoneBaseUtil.getIntShareData(MessageNotifyService.this,
						"auto_backup_video");
				int IsAutoBackupPicture = PhoneBaseUtil.getIntShareData(MessageNotifyService.this,
						"auto_backup_picture");
				int IsAutoBackupContact = PhoneBaseUtil.getIntShareData(MessageNotifyService.this,
						"auto_backup_contacts");
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfoActivity = connectivityManager
						.getActiveNetworkInfo();
				if (mobNetInfoActivity != null) {
					int netType = mobNetInfoActivity.getType();

					// 发送启动视频
					if (IsAutoBackupVideo != 0) {
						int status = PhoneBaseUtil.getIntShareData(MessageNotifyService.this,
								"video_change_status");
						if (status == 1 && netType == ConnectivityManager.TYPE_WIFI
								&& !VideoBackupService.isUploading) {
							Intent intent = new Intent();
							intent.setAction("videobackupstart");
							sendBroadcast(intent);
							PhoneBaseUtil.setIntShareData(
									MessageNotifyService.this, "video_change_status",
									0);
						}
					}
					// 发送启动图片
					if (IsAutoBackupPicture != 0) {
						int status = PhoneBaseUtil.getIntShareData(MessageNotifyService.this,
								"picture_change_status");
						if (status == 1 && netType == ConnectivityManager.TYPE_WIFI
								&& !PicBackupService.isUploading) {
							Log.e("devtrace", "MessageNotifyService sendBroadcast PIC_BACKUP_START");
							Intent intent = new Intent();
							intent.setAction("picbackupstart");
							MessageNotifyService.this.sendBroadcast(intent);
							PhoneBaseUtil.setIntShareData(
									MessageNotifyService.this,
									"picture_change_status", 0);
						}
					}
					// 发送启动联系人
					if (IsAutoBackupContact != 0) {
						int status = PhoneBaseUtil.getIntShareData(
								MessageNotifyService.this, "contacts_change_status");
						if (status == 1) {
							mHandler.sendEmptyMessage(HandlerCode.START_AUTO_BACKUP_CONTACT);
							PhoneBaseUtil.setIntShareData(MessageNotifyService.this,
									"contacts_change_status", 0);
						}
					}
				}
			}
			
		}

	}

	/**
	 * Posts what 1 to myHandler each time it runs.
	 */
	private class myTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		}
	}

	/**
	 * Only progress 33, 66 and 99 change the text; every value, 0 included, is broadcast with
	 * status 3 and the progress number.
	 */
	@Override
	public void backupContaactProgress(int progress, int activityFlag) {
		switch (progress) {
		case 33:
			setBackupContactText("读取本地联系人信息", 0);
			break;
		case 66:
			setBackupContactText("开始上传", 0);
			break;
		case 99:
			setBackupContactText("上传完成，保存信息", 0);
			break;
		}
		Intent intent = new Intent();
		intent.setAction("updatecontactui");
		intent.putExtra("updatecontactstatus", 3);
		intent.putExtra("updateprogressindex", progress);
		sendBroadcast(intent);
	}

	/**
	 * Broadcasts text for one slot of the contact screen: 0 for progress text, 1 for the local
	 * count and 2 for the cloud count.
	 */
	private void setBackupContactText(String msg, int status) {
		Intent intent = new Intent();
		intent.setAction("updatecontactui");
		intent.putExtra("updatecontactstatus", status);
		intent.putExtra("updatetextstr", msg);
		sendBroadcast(intent);
	}

	/**
	 * Status 4 is the broadcast that ends a backup or restore on the contact screen.
	 */
	private void updateBackupContactUIFinishClickable() {
		Intent intent = new Intent();
		intent.setAction("updatecontactui");
		intent.putExtra("updatecontactstatus", 4);
		sendBroadcast(intent);
	}

	@Override
	public void backupContaactSuccess(int activityFlag) {
		// Only reacts to activity flag 50, the flag this service gives its own backup tasks.
		if (activityFlag == 50) {
			updateBackupContactUIFinishClickable();
			getContactNum();
			displayToast("联系人备份完成");
		}
	}

	/**
	 * Counting contacts queries the provider, so it runs on its own thread; the count goes to
	 * mHandler, then a request with an empty anonymous Request is sent to the engine.
	 */
	private void getContactNum() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list_contactId = getLocalContactsNum();
				mHandler.sendEmptyMessage(HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS);
				Request request = new Request() {};
				engine.sendRequest(MessageNotifyService.this, request,
						175,
						50);
			}
		}).start();
	}

	@Override
	public void backupContaactFailed(int activityFlag) {
		if (activityFlag == 50) {
			updateBackupContactUIFinishClickable();
			displayToast("联系人备份失败，请重新尝试");
		}
	}

	@Override
	public void recoveryContaactProgress(int progress, int activityFlag) {
	}

	@Override
	public void recoveryContaactSuccess(int activityFlag) {
		if (activityFlag == 50) {
			updateBackupContactUIFinishClickable();
			list_contactId = getLocalContactsNum();
			mHandler.sendEmptyMessage(HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS);
			displayToast("联系人恢复完成");
		}
	}

	@Override
	public void recoveryContaactFailed(int activityFlag) {
		// Unlike the other callbacks this runs for any activity flag.
		updateBackupContactUIFinishClickable();
		list_contactId = getLocalContactsNum();
		mHandler.sendEmptyMessage(HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS);
		displayToast("联系人恢复失败");
	}

	/**
	 * Returns one map with id and name per contact; a null or empty cursor gives an empty list.
	 */
	private List<Map<String, String>> getLocalContactsNum() {
		ContentResolver resolver = this.getContentResolver();
		List<Map<String, String>> list_contact = new ArrayList<Map<String, String>>();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { "_id", "display_name" }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> contactMap = new HashMap<String, String>();
				contactMap.put("id",
						cursor.getString(cursor.getColumnIndex("_id")));
				contactMap.put("name", cursor.getString(cursor
						.getColumnIndex("display_name")));
				list_contact.add(contactMap);
			} while (cursor.moveToNext());
		}
		return list_contact;
	}

}
