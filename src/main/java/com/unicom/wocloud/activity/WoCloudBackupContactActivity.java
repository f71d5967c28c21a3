/*
 * Backs up the device's contacts to the cloud and restores them from a chosen cloud backup. Backup
 * requests go as messages to the backup service's handler. A restore first fetches the device
 * list, then runs an address book slow sync whose result either fills the cloud count (while
 * onlyQueryCount is set) or lists backups for the user to pick. A listener registered with the
 * event center receives sync results and task events. A main-thread Handler turns message codes
 * into screen states through setStatus, which swaps the image and attaches or detaches click
 * listeners. The cloud count is parsed from a backup file name and cached in shared data per user,
 * and a restore writes a snapshot of the local contacts to a per-user file.
 */
package com.unicom.wocloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.Contact;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.model.RecoveryEntity;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.service.utils.ContactUtil;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen activity; the same instance handles clicks on its back, backup, auto-backup and recovery
 * views.
 */
public class WoCloudBackupContactActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private TextView txtContactLocal, txtContactCloud;
	private NetworkImageView imgBackup;
	private ImageView imgAutoBackup;
	private View btnRecovery; // the layout it shares with the backup part's contact screen holds a LinearLayout here

	/**
	 * Text shown in the two count views; remotecount is cached under "contact_remote_count" plus
	 * the user id and is null when nothing has been cached yet.
	 */
	String localcount;
	String remotecount;
	private boolean isAutoBackup = false;
	WoCloudProgressBarDialog progressDialog;
	WoCloudDefaultDialog dialog;
	/**
	 * Download task made by exceBackContact; taskOnError reacts only to this exact object,
	 * compared by reference.
	 */
	Task dltask;
	/**
	 * One worker thread, so local count reads from readcountandview run one at a time, in order,
	 * off the main thread.
	 */
	ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Set in initView; save_backup_record writes its snapshot only when this is non-null.
	 */
	Context ctx;
	/**
	 * Maps device id to device name; replaced by each getDeviceList result and read by
	 * showHistoryDialog to label each backup.
	 */
	JSONObject devicelist = new JSONObject();
	/**
	 * Registered in onCreate and removed in onDestroy; its callbacks drive both the count query
	 * and the backup/restore flows.
	 */
	private final IWoCloudEventCallback listener=new WocloudEventCallbackCommon() {

		@Override
		public void getDeviceList(JSONObject obj) {
			super.getDeviceList(obj);
			devicelist.clear();
			devicelist.putAll(obj);
			WoCloudEventCenter.getInstance().commonSlowSync(SyncType.ADDRESSBOOK, 10L, 0L);
		}

		@Override
		public void slowSyncResult(String result, SyncType synctype) {
			super.slowSyncResult(result,synctype);
			if (synctype.equals(SyncType.ADDRESSBOOK)) {
				JSONObject obj = JSON.parseObject(result);

				String mediaserverurl = obj.getString("mediaserverurl");
				List<Contact> l = JSON.parseArray(obj.getString(SyncType.valueOfFastString(synctype)+"s"), Contact.class);
				if (l != null) {
					Log.i("xxc","slowSyncResult: list.size()=>"+l.size()+",onlyQueryCount=>" + onlyQueryCount);
				}
				if (l != null && !l.isEmpty()) {
					String name = l.get(0).getName();
					// Query mode reads the count from the first entry's name, e.g.
					// "a-b-120(2).vcf" gives "120(2)" from getCountByVcf, cut at "(" to "120".
					if (onlyQueryCount) {
						onlyQueryCount = false;
						remotecount = getCountByVcf(name);
						if (remotecount.contains("(")) {
							remotecount = remotecount.substring(0, remotecount.indexOf('('));
						}
						DataTool.setShareData("contact_remote_count" + AppInitializer.getUserId(), remotecount);
						txtContactCloud.setText(remotecount);
					} else {
						// Prefixes each relative URL with the server base so the later download
						// gets a full address.
						for (Contact c : l) {
							c.setUrl(mediaserverurl + c.getUrl());
						}
						showHistoryDialog(l);
					}
				} else {
					// An empty or missing list in query mode only clears the flag; in restore mode
					// it ends the flow with a no-backup toast.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (onlyQueryCount) {
						onlyQueryCount = false;
					} else {
						setStatus(ContactsBackupState.RECOVERY_FINISH);
						Toast.makeText(WoCloudBackupContactActivity.this, "无备份纪录，请先备份", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void taskOnError(Task task, NetroidError error) {
			super.taskOnError(task, error);
			if (task == dltask) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				setStatus(ContactsBackupState.NORMAL);
				WoCloudEventCenter.getInstance().taskRemove(false, dltask);
				Toast.makeText(WoCloudBackupContactActivity.this, "备份失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void taskOnFinish(Task task) {
			super.taskOnFinish(task);
			if (TaskUtil.checkTask(task, String.valueOf(205),
					String.valueOf(101))) {
				contactReBack(task.getPath());
				WoCloudEventCenter.getInstance().taskRemove(false, task);
			}
			if (TaskUtil.checkTask(task, String.valueOf(205),
					String.valueOf(102))) {
				//保存备份纪录
				if (task.getPosition().equals(task.getSize())) {
					save_backup_record();
					handler.sendEmptyMessage(TOBACKUPFINISH);
					// The cloud count comes from the uploaded file name, parsed like the query
					// result, cached per user, then shown via SHOWCONTACTCLOUD on the handler.
					remotecount = getCountByVcf(task.getName());
					if (remotecount.contains("(")) {
						remotecount = remotecount.substring(0, remotecount.indexOf('('));
					}
					DataTool.setShareData("contact_remote_count" + AppInitializer.getUserId(), remotecount);
					handler.sendEmptyMessage(SHOWCONTACTCLOUD);
					WoCloudEventCenter.getInstance().taskRemove(false, task);
					WoCloudUtils.displayToast("联系人备份完成");
				}
			}
		}

		// Writes the current local contact list to external storage as u<user
		// id>_last_contact_backup on a background thread; its result is unused, since there is no
		// onPostExecute.
		public void save_backup_record() {
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg0) {
					if (ctx!=null){
						List<com.unicom.wocloud.service.utils.Contact> contactlist = ContactUtil.getInstance().getContactsInLocal(ctx);
						String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/wocloud/contact";
						String Name = path+"/"+"u"+ AppInitializer.getUserId()+"_last_contact_backup";
						TaskUtil.string2file(contactlist, Name);
					}
					return false;
				}
			}.execute();
		}

		@Override
		public void httpExceptionError2(String tag, NetroidError error, String unified_msg) {
			if (tag.equals("getDeviceList")){
				Toast.makeText(WoCloudBackupContactActivity.this,"获取备份设备失败!",Toast.LENGTH_SHORT).show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (tag.toLowerCase().equals(SyncType.ADDRESSBOOK.name().toLowerCase())
					&& !(error.networkResponse != null && error.networkResponse.statusCode == 340)) {
				setStatus(ContactsBackupState.NORMAL);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		public void taskOnUploadProgress(Task uploadTask, long fileSize, long uploadedSize) {
			super.taskOnUploadProgress(uploadTask, fileSize, uploadedSize);
			if (TaskUtil.checkTask(uploadTask, String.valueOf(205),
					String.valueOf(102))) {
				LogUtil.d("xxc", "sms taskOnUploadProgress fileSize=>" + fileSize + " uploadedSize=>" + uploadedSize);
			}
		}

		@Override
		public void onTaskPreExecute(Task task) {
			super.onTaskPreExecute(task);
			if (TaskUtil.checkTask(task, String.valueOf(205),
					String.valueOf(102))) {
				handler.sendEmptyMessage(TOBACKUPING);
			}
			if (TaskUtil.checkTask(task, String.valueOf(205),
					String.valueOf(101))) {
				handler.sendEmptyMessage(TORECOVERYING);
			}
		}
	};


	/**
	 * False while contactReBack's background work runs and true after it; the VIEWLOCALCOUNT
	 * polling in handler stops once this is true.
	 */
	boolean isReBackFinish=false;
	/**
	 * Imports a downloaded vCard file. The background part tells the backup service that recovery
	 * started and finished, clears contacts first for a full restore, then imports and rewrites
	 * the local snapshot. The main-thread part refreshes the count and time.
	 */
	private void contactReBack(final String path) {
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				isReBackFinish=false;
				String path = params[0];
				((WoCloudApplication)getApplication()).getHandlerMap().get(BackUpService.class.getSimpleName()).
						sendEmptyMessage(BackUpService.CONTACT_RECOVERY_START);
				// isIncrementRecovery becomes false only when a TOSTARTRECOVERY message has type
				// 0, so existing contacts are wiped only in that case.
				if (!isIncrementRecovery) {
					//全量恢复
					ContactUtil.getInstance().clearContact(WoCloudBackupContactActivity.this);
				}
				boolean isok = ContactUtil.getInstance().readVcarContentForNew(WoCloudBackupContactActivity.this, path);
				LogUtil.d("xxc", "readVcarContentForNew   isok=>" + isok);
				((WoCloudApplication)getApplication()).getHandlerMap().get(BackUpService.class.getSimpleName()).
						sendEmptyMessage(BackUpService.CONTACT_RECOVERY_FINISH);
				List<com.unicom.wocloud.service.utils.Contact> contactlist = ContactUtil.getInstance().getContactsInLocal(WoCloudBackupContactActivity.this);
				String path2 = Environment.getExternalStorageDirectory().getAbsolutePath()
						+"/wocloud/contact/"+"u"+ AppInitializer.getUserId()+"_last_contact_backup";
				TaskUtil.string2file(contactlist,
						path2);
				isReBackFinish=true;
				return isok;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				LogUtil.d("xxc", "readVcarContentForNew   finish");
				localcount = String.valueOf(ContactUtil.getInstance().getContactsCountInLocal(WoCloudBackupContactActivity.this));
				txtContactLocal.setText(localcount);
				setStatus(ContactsBackupState.RECOVERY_FINISH);
				// The time key, unlike the count keys, has no user id; it is read straight back,
				// so the date row shows the time just stored.
				DataTool.setShareData("last_contact_backup_time",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date ()));
				String last_contact_sync_time = DataTool.getShareData("last_contact_backup_time",(String) null);
				if(last_contact_sync_time != null){
					backup_contact_date_lay.setVisibility(View.VISIBLE);
					backup_contact_date_tv.setText(last_contact_sync_time);
				}
				WoCloudUtils.displayToast("联系人恢复完成");
			}
		}.execute(path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_contact);
		initData();
		initView();
		initListener();
		WoCloudEventCenter.getInstance().addListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("xxc", "onResume: ");
		if (Constants.UMENG_TAG) {
			MobclickAgent.onResume(this);
		}

		// Skips the contacts permission request (code 14) while the permission prompt is showing,
		// so resuming under it doesn't ask again.
		if (dialog == null || !dialog.isShowing()) {
			requestPermission2(14, PermissionCode.READ_CONTACTS, PermissionCode.WRITE_CONTACTS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.UMENG_TAG) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		WoCloudEventCenter.getInstance().removeListener(listener);
		((WoCloudApplication) getApplication()).getHandlerMap().remove(this.getClass().getSimpleName());
	}

	/**
	 * Publishes handler in the application's handler map so other components can send this screen
	 * messages; the auto-backup flag is stored per user.
	 */
	private void initData() {
		((WoCloudApplication) getApplication()).getHandlerMap().put(this.getClass().getSimpleName(), handler);

		isAutoBackup = DataTool.getShareData("auto_backup_contact" + AppInitializer.getUserId(), false);
	}

	private void initView() {
		ctx = this;
		progressDialog = new WoCloudProgressBarDialog(this, R.style.wocloud_dialog, "正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		TextView title = findViewById(R.id.head_title_text);
		title.setText("联系人备份");
		txtContactLocal = findViewById(R.id.backup_contact_local_txt);
		txtContactCloud = findViewById(R.id.backup_contact_cloud_txt);
		imgBackup = findViewById(R.id.backup_contact_backup_img);
		imgAutoBackup = findViewById(R.id.backup_contact_autobackup_switch_imageview);
		btnRecovery = findViewById(R.id.backup_contact_recovery_rel);
		remotecount = DataTool.getShareData("contact_remote_count" + AppInitializer.getUserId(), (String) null);
		backup_contact_date_lay = findViewById(R.id.backup_contact_date_lay);
		backup_contact_date_tv = findViewById(R.id.backup_contact_date_tv);
		// Set before the sync so its result only updates the cloud count instead of opening the
		// backup history.
		onlyQueryCount = true;
		WoCloudEventCenter.getInstance().commonSlowSync(SyncType.ADDRESSBOOK);
		String last_contact_sync_time = DataTool.getShareData("last_contact_backup_time",(String) null);
		if(last_contact_sync_time != null){
			backup_contact_date_lay.setVisibility(View.VISIBLE);
			backup_contact_date_tv.setText(last_contact_sync_time);
		}

		imgAutoBackup.setSelected(isAutoBackup);
		ImageLoader.loadDrawableImage(imgBackup, R.drawable.contactbackup_img);
	}

	/**
	 * Counts on the main thread; called when the contacts permission is granted.
	 */
	private void setContactCount() {
		localcount = String.valueOf(ContactUtil.getInstance().getContactsCountInLocal(this));
		txtContactLocal.setText(localcount);
	}

	private void initListener() {
		findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);

		findViewById(R.id.backup_contact_autobackup_relativelayout).setOnClickListener(this);
		btnRecovery.setOnClickListener(this);
		imgBackup.setOnClickListener(this);
	}

	/**
	 * Counts local contacts on the executor, then posts the text update back through handler to
	 * the main thread.
	 */
	public void readcountandview() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				localcount = String.valueOf(ContactUtil.getInstance().getContactsCountInLocal(WoCloudBackupContactActivity.this));
				Log.i("xxc", "localcount=>" + localcount);
				handler.post(new Runnable() {
					@Override
					public void run() {
						txtContactLocal.setText(localcount);
					}
				});
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backup_contact_backup_img:
				if (!PhoneBaseUtil.isConnectingToInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.embed_browser_no_connection,
							Toast.LENGTH_SHORT).show();
				} else {
					backUp(true);
				}
				break;
			case R.id.backup_contact_autobackup_relativelayout:
				clickAutoBackup();
				break;
			case R.id.backup_contact_recovery_rel:
				if (!PhoneBaseUtil.isConnectingToInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.embed_browser_no_connection,
							Toast.LENGTH_SHORT).show();
				}else{
					reback();
				}
				break;
			case R.id.activity_cancel_imageview:
				this.finish();
				break;
			case R.id.detail_activity_text:
				btnRecovery.performClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Turning auto-backup on needs a connection and Wi-Fi; turning it off has no checks. E.g. off
	 * on Wi-Fi: the flag becomes true and is saved, TOBACKUPING is sent, then backUp(true).
	 */
	private void clickAutoBackup() {
		if (!isAutoBackup) {
			if (!PhoneBaseUtil.isConnectingToInternet(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.embed_browser_no_connection,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!PhoneBaseUtil.isWifiConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "当前网络非WI-FI连接", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		isAutoBackup = !isAutoBackup;
		DataTool.setShareData("auto_backup_contact" + AppInitializer.getUserId(), isAutoBackup);
		imgAutoBackup.setSelected(isAutoBackup);
		if (isAutoBackup) {
			handler.sendEmptyMessage(TOBACKUPING);
		} else {
			handler.sendEmptyMessage(TORESUMENORMAL);
		}
		backUp(isAutoBackup);
	}

	/**
	 * Message codes handled by handler; since handler sits in the application's handler map, any
	 * holder of that entry can send them.
	 */
	private final static int SHOWCONTACTCLOUD = 201;
	private final static int TOBACKUPING = 101;
	private final static int TOBACKUPFINISH = 100;
	private final static int TORECOVERYING = 103;
	private final static int TORECOVERYFINISH = 102;
	private final static int TORESUMENORMAL = 104;
	private final static int TONORMALSTATE = 1024;
	private final static int NOLOCALCONTACT = 400;
	private final static int VIEWLOCALCOUNT = 401;
	private final static int TOUPDATEMSG = 402;
	private final static int VIEWLOCALCOUNTDELAY = 403;
	private final static int TOSTARTRECOVERY = 202;

	/**
	 * Starts a restore. The chain continues in getDeviceList, then slowSyncResult with
	 * onlyQueryCount false, which calls showHistoryDialog.
	 */
	public void reback() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("获取云端联系人...");
			progressDialog.show();
		}
		WoCloudEventCenter.getInstance().getDeviceList();
	}

	/**
	 * True only for the first count query from initView; the first ADDRESSBOOK result clears it.
	 */
	boolean onlyQueryCount = false;			// 仅查询备份数量
	TextView backup_contact_date_tv;
	View backup_contact_date_lay;
	ArrayAdapter historyAdapter;
	AlertDialog historyDialog;
	View historyView;


	List<String> historyRows = new ArrayList<>();
	List<RecoveryEntity> historyEntries = new ArrayList<>();
	List<Contact> listdata = new ArrayList<>();
	/**
	 * True sends the backup list to WoCloudBackupContactHistoryActivity; false shows it in an
	 * in-screen dialog.
	 */
	boolean isActivityWay=true;
	/**
	 * Rebuilds the three lists from scratch on each call; historyRows, historyEntries and listdata
	 * stay aligned with the filtered entries.
	 */
	public void showHistoryDialog(final List<Contact> list) {
		// Dismissed without a null check; progressDialog is created in initView before any sync
		// can return.
		progressDialog.dismiss();
		historyRows.clear();
		historyEntries.clear();
		listdata.clear();
		if (list != null) {
			Log.i("xxc", "showHistoryDialog: devicelist=>"+JSON.toJSONString(devicelist,true));
			Log.i("xxc", "showHistoryDialog: l=>" +JSON.toJSONString(list,true));
			for (Contact c : list) {
				// Kept only if the part before the first "." splits on "-" into exactly three
				// pieces, the first starting "newVCard"; e.g. "newVCard-x-35(1).vcf" gives count
				// "35". Other entries are skipped in all three lists.
				if (c.getName().contains(".")) {
					String[] arr = c.getName().split("\\.");
					if (arr[0].contains("-")) {
						String[] arr2 = arr[0].split("-");
						if (arr2.length == 3 && arr2[0].startsWith("newVCard")) {
							String count = arr2[2];
							if (arr2[2].contains("(")) {
								count = arr2[2].substring(0, arr2[2].indexOf('('));
							}
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
							// Dates are in seconds and are scaled to milliseconds; a non-numeric
							// date makes Long.valueOf throw.
							String time=sdf.format(new Date(Long.valueOf(c.getDate())*1000L));
							// Devices not in devicelist get a fixed unknown-device label; each
							// label ends with a newline so the count goes on the next line.
							String name=devicelist.getString(c.getDeviceid());
							if (name==null){
								name="来自:未知设备\n";
							}else{
								name=name+"\n";
							}
							historyRows.add(name+count+"条(" + time+")");
							listdata.add(c);
							if (isActivityWay){
								Log.i("xxc", "time=>"+time);
								RecoveryEntity entity=new RecoveryEntity();
								entity.ts=WoCloudUtils.getTimeDesc(Long.valueOf(c.getDate())*1000L);
								entity.device=name;
								entity.num=count+"个联系人";
								historyEntries.add(entity);
							}
						}
					}
				}
			}
			if (isActivityWay){
				Intent intent=new Intent(this,WoCloudBackupContactHistoryActivity.class);
				// The list travels as a Serializable extra; a later choice comes back as a
				// TOSTARTRECOVERY message carrying an index into listdata.
				intent.putExtra("list",(Serializable) historyEntries);
				startActivity(intent);
			}else{
				// Inflated once and reused, so later calls only rebind its list view.
				if (historyView == null) {
					historyView = getLayoutInflater().inflate(R.layout.backup_contact_history_list, null);
				}
				ListView listView = historyView.findViewById(R.id.backup_contact_history_listview);
				historyAdapter = new ArrayAdapter<String>(this, R.layout.backup_listitem_txt, historyRows);
				listView.setAdapter(historyAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
						historyDialog.dismiss();
						// Kept in a field because confirmDialog is built once and its confirm
						// listener must read the latest pick, not the position from when it was
						// built.
						index = position;
						String cont = historyRows.get(position);
						if (confirmDialog == null) {
							confirmDialog = new AlertDialog.Builder(WoCloudBackupContactActivity.this, R.style.mydialog)
									.setTitle("恢复确认").setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Cancelling the confirmation reopens the backup list
											// instead of ending the flow.
											dialog.dismiss();
											historyDialog.show();
										}
									}).setPositiveButton("确认", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// Indexes listdata, which holds only the entries
											// that passed the name filter, like the rows.
											Log.i("xxc", "onClick: list.get(position)=>"+JSON.toJSONString(listdata.get(index)));
											if (!progressDialog.isShowing()) {
												progressDialog.show();
											}
											exceBackContact(listdata.get(index));
										}

									}).create();
							confirmDialog.setCanceledOnTouchOutside(false);
							confirmDialog.setCancelable(false);
						}
						confirmDialog.setMessage(cont);
						confirmDialog.show();
					}

				});

				// Built once around historyView; later calls set a new adapter on the list view
				// above and notify it.
				if (historyDialog == null) {
					historyDialog = new AlertDialog.Builder(this, R.style.mydialog).setTitle("备份记录")
							.setView(historyView).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					historyDialog.setCanceledOnTouchOutside(false);
					historyDialog.setCancelable(false);
				} else {
					if (historyAdapter != null) {
						historyAdapter.notifyDataSetChanged();
					}
				}

				if (!historyDialog.isShowing()) {
					historyDialog.show();
				}
			}
		}
	}

	boolean isIncrementRecovery=true;
	int index = 0;
	AlertDialog confirmDialog;
	/**
	 * Builds a download task saving to BACKUP_CONTACT_PATH plus the backup's name, submits it to
	 * the event center and marks the screen as restoring; failure comes back in taskOnError.
	 */
	public void exceBackContact(Contact contact) {
		if (progressDialog != null) {
			progressDialog.setMessage("恢复云端联系人...");
		}
		String metaId = String.valueOf(contact.getId());
		String path = Constants.BACKUP_CONTACT_PATH + File.separator + contact.getName();
		String size = contact.getSize();
		dltask = TaskUtil.CreateDLTask(contact.getUrl(),
				metaId, path, contact.getName(), size, String.valueOf(205),
				"0",SyncType.valueOfTypeString(SyncType.ADDRESSBOOK));
		LogUtil.d("xxc","contact JSON.toJSONString(task)=>"+JSON.toJSONString(dltask));
		WoCloudEventCenter.getInstance().downloadOrUploadTask(false, new Task[]{dltask});
		setStatus(ContactsBackupState.RECOVERYING);
	}

	/**
	 * Does nothing, not even a state change, unless the backup service's handler is in the map;
	 * the local handler hides the field of the same name.
	 */
	public void backUp(boolean isBackUp) {
		if (((WoCloudApplication)getApplication()).getHandlerMap().containsKey(BackUpService.class.getSimpleName())){
			LogUtil.d("xxc", "======contactbackUp isBackUp====" + isBackUp);
			setStatus(ContactsBackupState.BACKUPING);
			Handler handler = ((WoCloudApplication)getApplication()).getHandlerMap().
					get(BackUpService.class.getSimpleName());
			// The message carries the on/off flag as its object to the backup service.
			Message msg = handler.obtainMessage(BackUpService.BACKUP_TYPE_CONTACT, isBackUp);
			handler.sendMessage(msg);
		}
	}


	/**
	 * The image is clickable only in NORMAL, and only NORMAL reattaches both listeners. The busy
	 * states detach the image's listener but leave btnRecovery alone. Both finish states show a
	 * finish image, then go back to NORMAL.
	 */
	public void setStatus(ContactsBackupState status) {
		imgBackup.setClickable(status == ContactsBackupState.NORMAL);

		switch (status) {
			case NORMAL:
				ImageLoader.loadDrawableImage(imgBackup, R.drawable.contactbackup_img);
				imgBackup.setOnClickListener(this);
				imgBackup.setEnabled(true);
				btnRecovery.setOnClickListener(this);
				btnRecovery.setEnabled(true);
				break;
			case BACKUPING:
				ImageLoader.loadDrawableImage(imgBackup, R.drawable.contactbackup_now_img);
				imgBackup.setOnClickListener(null);
				imgBackup.setEnabled(false);
				break;

			case BACKUP_FINISH:
				ImageLoader.loadDrawableImage(imgBackup, R.drawable.contactbackup_finish_img);
					resumeNormalState();
				break;
			case RECOVERYING:
				ImageLoader.loadDrawableImage(imgBackup, R.drawable.resetbackup);
				imgBackup.setOnClickListener(null);
				imgBackup.setEnabled(false);
				break;

			case RECOVERY_FINISH:
				ImageLoader.loadDrawableImage(imgBackup, R.drawable.resetbackup_finish);
				resumeNormalState();
				break;
			default:
				break;
		}
	}

	/**
	 * Later setStatus calls don't remove the pending message, so it sets NORMAL when it arrives,
	 * whatever the state is then.
	 */
	private void resumeNormalState() {
		//延时0.5秒恢复一直状态，提示用户
		handler.sendEmptyMessageDelayed(TORESUMENORMAL, 500);
	}

	@Override
	public void requestPermissionResult(int requestCode, boolean isSuccess) {
		super.requestPermissionResult(requestCode, isSuccess);
		switch (requestCode) {
			case 14:
				if (isSuccess) {
					setContactCount();
					break;
				}else{
					// Forcing the flag to true makes clickAutoBackup skip its network checks and
					// switch auto-backup off: it saves false, sends TORESUMENORMAL and calls
					// backUp(false).
					isAutoBackup = true;
					clickAutoBackup();
					showPromptDialog(PermissionCode.READ_CONTACTS,requestCode);
				}
				break;
		}
	}

	@Override
	public void showPromptDialog(PermissionCode permissionCode, final int requestCode) {
		dialog = new WoCloudDefaultDialog(this, R.style.wocloud_dialog
				, PermissionCode.getPromptMsg(permissionCode), "取消", "设置", new WoCloudDefaultDialog.OnClickDefaultLinstener() {
			@Override
			public void onOkClickLintener() {
				configPermission();
			}

			@Override
			public void onCancelClickLintener() {
				finish();
			}

			@Override
			public void onOtherClickLintener() {

			}

			@Override
			public void onTouchOutsideLintener() {

			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouch(false);
		dialog.show();
	}

	/**
	 * Screen states applied by setStatus; the two finish states go back to NORMAL after a delay.
	 */
	public enum ContactsBackupState {
		NORMAL, BACKUPING, BACKUP_FINISH, RECOVERYING, RECOVERY_FINISH
	}

	/**
	 * Returns the text between the last "-" and the last "." of the name, e.g. "a-b-120.vcf" gives
	 * "120", or "0" when either mark is missing.
	 */
	private String getCountByVcf(String Nameofcontact) {
		String count = "0";
		int start = Nameofcontact.lastIndexOf("-");
		int last = Nameofcontact.lastIndexOf(".");
		if (start != -1 && last != -1) {
			count = Nameofcontact.substring(start + 1, last);
		}
		return count;
	}

	/**
	 * Built during construction on the main thread, so its messages and posts run on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case NOLOCALCONTACT:
					setStatus(ContactsBackupState.NORMAL);
					WoCloudUtils.displayToast("本地没联系人,无需备份");
					break;
				case TOBACKUPFINISH:
					setStatus(ContactsBackupState.BACKUP_FINISH);
					break;
				case SHOWCONTACTCLOUD:
					Log.i("xxc", "handleMessage: 201");
					if (remotecount.contains("(")) {
						remotecount = remotecount.substring(0, remotecount.indexOf('('));
					}
					txtContactCloud.setText(remotecount);
					break;
				case TOBACKUPING:
					LogUtil.d("xxc", "101");
					setStatus(ContactsBackupState.BACKUPING);
					break;
				case TORECOVERYING:
					setStatus(ContactsBackupState.RECOVERYING);
					break;

				case TORECOVERYFINISH:
					setStatus(ContactsBackupState.RECOVERY_FINISH);
					break;
				case TORESUMENORMAL:
					LogUtil.d("xxc", "104");
					setStatus(ContactsBackupState.NORMAL);
					break;
				case TONORMALSTATE:
					setStatus(ContactsBackupState.NORMAL);
					break;

				// Polls the local count every 3 seconds until isReBackFinish becomes true; the
				// check runs right after the read is queued.
				case VIEWLOCALCOUNT:
					readcountandview();
					Log.d("xxc", "contact localcount=>" + localcount);
					if (!isReBackFinish){
						handler.sendEmptyMessageDelayed(VIEWLOCALCOUNT,3000);
					}
					break;
				case VIEWLOCALCOUNTDELAY:
					readcountandview();
					break;
				case TOUPDATEMSG:
					if (progressDialog != null) {
						// obj must be non-null; its text is appended to the restore progress
						// message.
						progressDialog.setMessage("恢复云端联系人..." + msg.obj.toString());
					}
					break;
				case TOSTARTRECOVERY: {
					// type 0 means full recovery, otherwise incremental
					JSONObject json=(JSONObject)msg.obj;
					int index=json.getIntValue("index");
					int type=json.getIntValue("type");
					if (type==0){
						isIncrementRecovery=false;
					}else{
						isIncrementRecovery=true;
					}
					Log.i("xxc", "handleMessage: recovery data=>"+json.toJSONString());
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					// The index sent by the history screen is applied to listdata, which holds
					// only the entries that passed the name filter, so positions line up.
					exceBackContact(listdata.get(index));
					break;
				}
				default:
					break;
			}
		}
	};
}
