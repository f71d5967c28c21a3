/*
 * Shows one SMS conversation as a chat-style list, and a tap on a message either restores it into
 * the device SMS store or backs it up to a cloud folder. onCreate reads a thread bean and a type
 * string from the intent. For type "service" the list is filled from the bean's own messages;
 * otherwise a background task loads them from the local database by thread id. Backup may first
 * send a folder-save request, then writes the message as a JSON file, waits on isCreatFolder for
 * the folder result, and hands the file to an upload task. Upload callbacks are matched against
 * taskIndex.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.exception.MyException;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.BackupUploadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.SmsBean;
import com.unicom.wocloud.model.SmsThreadBean;
import com.unicom.wocloud.protocol.request.FolderSaveRequest;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 详单对话短信
 */
public class WoCloudSmsMessageActivity extends WoCloudBaseActivity {
	
	private ListView smsMsgListView;
	private List<SmsBean> listData = new ArrayList<SmsBean>();
	private Button backBtn;
	private TextView titleTv;
	private SmsMsgAdapter smsAdapter;
	/** 备份进度条 */
	private ProgressBar progressbar;
	private Dialog previewDialog;
	private TextView progressTv;
	// 任务Id(唯一)
	private String taskIndex;
	/**
	 * Read from the intent and expected to be present: both initalizer and onCreate dereference it
	 * without a null check.
	 */
	private SmsThreadBean smsThreadBean;
	/**
	 * "service" selects restore mode and any other non-empty value selects backup mode; when null
	 * or empty, listData stays empty, so no row can be tapped to reach showDialog.
	 */
	private String smsType = null;
	// 创建文件夹标志，若文件夹未创建成功，不允许创建文件
	private volatile boolean isCreatFolder = false;
	//云空间文件夹Id
	private String folderId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_sms_message_screen);
		//任务引擎
		taskEngine = controller.createTaskEngine();
		taskEngine.registerProgressListener(progressListener);
		engine.addListener(eventAdapter);
		// Must run before initalizer, which reads the contact name from smsThreadBean for the
		// title.
		getParams_2();
		initalizer();
		if (!WoCloudUtils.isNullOrEmpty(smsType)) {
			if (smsType.equals("service")) {
				// Runs after initalizer, but the adapter holds this same list object, so these
				// rows show when the list first lays out.
				for (SmsBean smsBean : smsThreadBean.getSmsList()) {
					listData.add(smsBean);
				}
			} else {
				loadData(smsThreadBean.getThread_id());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//mobile analyze
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//mobile analyze
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取详单传递的参数
	 */
	private void getParams_2() {
		Intent intent = getIntent();
		smsThreadBean = (SmsThreadBean) intent.getSerializableExtra("smsThreadBean");
		smsType = intent.getStringExtra("smsType");
	}

	/**
	 * 初始化控件
	 */
	private void initalizer() {
		smsMsgListView = (ListView) findViewById(R.id.sms_msg_list);
		smsAdapter = new SmsMsgAdapter(this, listData);
		smsMsgListView.setAdapter(smsAdapter);
		smsMsgListView.setOnItemClickListener(itemClickListener);
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WoCloudSmsMessageActivity.this.finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.message_title_tv);
		if (smsThreadBean.getContactName() != null) {
			titleTv.setText(smsThreadBean.getContactName());
		} else {
			titleTv.setText("未知联系人");
		}
	}
	
	/**
	 * Builds the confirmation dialog; its text and its OK action both depend on smsType, so
	 * restore and backup share one layout.
	 */
	private void showDialog(final SmsBean smsBean){
		View view = LayoutInflater.from(this).inflate(R.layout.wocloud_sms_common_dialog_screen, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) view.findViewById(R.id.detail_text);
		if (smsType.equals("service")) {
			title.setText("是否还原该条短信");
		} else {
			title.setText("是否备份该条短信");
		}
		Button okBtn = (Button) view.findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (smsType.equals("service")) {
					dialog.dismiss();
					showProgressDialog("正在还原");
					ReStoreSmsTask reStoreTask = new ReStoreSmsTask();
					reStoreTask.execute(smsBean);
				} else {
					//判断文件夹是否创建
					if (engine.getDbAdapter().isExitsName("短信", "folder", "-1")) {
						isCreatFolder = true;
						FolderSaveRequest request = new FolderSaveRequest();
						request.setFolerName("短信");
						request.setFolerPraentId("-1");
						request.encoding();
						// 36 is the same value the event adapter is built with and the progress
						// listener's activityFlag returns.
						engine.sendRequest(WoCloudSmsMessageActivity.this, request, 104, 36);
					} else {
						folderId = engine.getDbAdapter().getFolderId("短信");
					}
					dialog.dismiss();
					showProgressDialog("正在打包数据");
					// The task starts at once in both branches; any wait for the folder happens
					// inside its doInBackground, off the UI thread.
					BackupSignSmsTask backupSmsTask  = new BackupSignSmsTask();
					backupSmsTask.execute(smsBean);
				}
			}
		});
		Button cancelBtn = (Button) view.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// position indexes listData directly, which is the adapter's own list, so rows and
			// taps stay in step.
			SmsBean smsBean = listData.get(position);
			showDialog(smsBean);
		}
	};

	private void loadData(String thread_id) {
		LoadMessageData load = new LoadMessageData();
		load.execute(thread_id);
	}

	/**
	 * Chooses the row layout per message: type 1 goes to the friend layout, and any other type
	 * value goes to the self layout.
	 */
	private class SmsMsgAdapter extends BaseAdapter {

		// 分别定义发送的短信和接收到的短信
		private static final int SEND = 2;
		private static final int RECEIVE = 1;

		// 新建一个列表 listData用来保存短信的内容和发送接收的时间
		private List<SmsBean> listData;
		private LayoutInflater inflater;

		public SmsMsgAdapter(Context mContext, List<SmsBean> listData) {
			this.listData = listData;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row instead of reusing convertView, so a recycled row of
			// the other layout is never shown. A null entry returns convertView as passed in.
			SmsBean sBean = listData.get(position);
			if (sBean != null) {
				if (sBean.getType() == RECEIVE) {
					convertView = inflater.inflate(R.layout.wocloud_msg_chat_friend, null);

					TextView rContent_tv = (TextView) convertView.findViewById(R.id.friend_content);
					TextView rDate_tv = (TextView) convertView.findViewById(R.id.friend_talktime);
					rContent_tv.setText(sBean.getBody());
					// 格式化时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(sBean.getDate());
					rDate_tv.setText(time);
				} else {
					convertView = inflater.inflate(R.layout.wocloud_msg_chat_self, null);

					TextView sContent_tv = (TextView) convertView.findViewById(R.id.self_content);
					TextView sDate_tv = (TextView) convertView.findViewById(R.id.self_talktime);
					sContent_tv.setText(sBean.getBody());
					// 格式化时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(sBean.getDate());
					sDate_tv.setText(time);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 加载详单短信
	 */
	private class LoadMessageData extends AsyncTask<String, Void, List<SmsBean>> {

		@Override
		protected List<SmsBean> doInBackground(String... params) {
			// Runs off the UI thread; the query result replaces the list only in onPostExecute.
			return engine.getDbAdapter().querySmsMessageById(params[0]);
		}

		@Override
		protected void onPostExecute(List<SmsBean> result) {
			// Clearing and refilling on the UI thread keeps the adapter's list from changing while
			// the ListView reads it; notifyDataSetChanged then redraws.
			listData.clear();
			for (SmsBean bean : result) {
				listData.add(bean);
			}
			smsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 备份单条短信
	 */
	private class BackupSignSmsTask extends AsyncTask<SmsBean, Void, MediaMeta> {

		@Override
		protected MediaMeta doInBackground(SmsBean... params) {
			MediaMeta meta = null;
			// Builds {"data":[{"thread_id":T,"smsmsg":[{id,thread_id,date,type,body,address}]}]}:
			// one conversation holding this single message. After a JSONException the partly
			// filled object is still written.
			JSONObject data = new JSONObject();
			try {
				JSONArray conversations = new JSONArray();
				JSONObject id = new JSONObject();
				id.put("thread_id", params[0].getThread_id());
				JSONArray threads = new JSONArray();
				JSONObject sms = new JSONObject();
				sms.put("id", params[0].getId());
				sms.put("thread_id", params[0].getThread_id());
				sms.put("date", params[0].getDate());
				sms.put("type", params[0].getType());
				sms.put("body", params[0].getBody());
				sms.put("address", params[0].getAddress());
				threads.put(sms);
				id.put("smsmsg", threads);
				conversations.put(id);
				data.put("data", conversations);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			File dir = new File(Constants.BACKUP_SMS_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The timestamp has 14 digits from year to second, so two backups in the same second
			// get one name, and FileWriter truncates any existing file with that name.
			String name = "短信" + WoCloudUtils.dateToStr(new Date(), "yyyyMMddHHmmss") + ".sms";
			//构造备份文件
			File file = new File(dir, name);
			FileWriter fileWriter = null;
			BufferedWriter bWriter = null;
			try {
				fileWriter = new FileWriter(file);
				bWriter = new BufferedWriter(fileWriter);
				bWriter.write(data.toString());
				bWriter.flush();
				// Filled only after flush, so file.length() counts the written bytes that the
				// progress bar later uses as its maximum.
				meta = new MediaMeta();
				meta.setName(file.getName().trim());
				meta.setPath(file.getPath());
				meta.setSize(String.valueOf(file.length()));
				meta.setContenttype("application/octet-stream");
				meta.setMediatype("file");
				meta.setCreationdate(String.valueOf(file.lastModified()));
				meta.setModificationdate(String.valueOf(file.lastModified()));
				// Shown to the minute, unlike the millisecond strings in the creation and
				// modification fields.
				meta.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
				meta.setAction(102);
				meta.setDone(301);
				meta.setPosition(0L);
				meta.setTaskType(201);
				// 等待文件夹创建完成
				while (true) {
					if (!isCreatFolder) {
						meta.setFolderId(folderId);
						break;
					}
				}
				meta.setEncryptStatus("N");
				meta.setAction(102);
				meta.setDone(301);
				meta.setTaskType(201);
				// Set on this background thread; the listener compares every callback's index with
				// it, so a newer backup replaces it and events from an earlier upload stop
				// matching.
				taskIndex = WoCloudUtils.getData2String();
				meta.setIndex(taskIndex);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileWriter != null) {
						fileWriter.close();
					}
					if (bWriter != null) {
						bWriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return meta;
		}

		@Override
		protected void onPostExecute(final MediaMeta result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
			// immediately.
			hideProgressDialog();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (result != null) {
						progressbar = null;
						previewDialog = null;
						View view = LayoutInflater.from(WoCloudSmsMessageActivity.this).inflate(R.layout.wocloud_upload_dialog_screen, null);
						previewDialog = new Dialog(WoCloudSmsMessageActivity.this, R.style.dialog_setting_password);
						// Not cancelable: only progressEnded or error, once they match taskIndex,
						// dismiss it.
						previewDialog.setCancelable(false);
						previewDialog.getWindow().setGravity(Gravity.CENTER);
						previewDialog.addContentView(view, new WindowManager.LayoutParams(
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT));
						progressbar = (ProgressBar) view.findViewById(R.id.previewbar);
						// The maximum is the file size in bytes; taskProgress sets progress to the
						// uploaded byte count, so for a 512-byte file, 256 fills half the bar.
						// parseInt succeeds because the size came from String.valueOf on a length.
						progressbar.setMax(Integer.parseInt(result.getSize()));
						progressTv = (TextView) view.findViewById(R.id.progress_tv);
						previewDialog.show();
						// Built with the same 36 value that ties this screen's listener to the
						// task.
						BackupUploadTask task = new BackupUploadTask(taskEngine, result, 36);
						taskEngine.runTaskNew(task);
					} else {
						displayToast("备份失败");
					}
				}
			});
		}
	}

	/**
	 * 任务引擎，主要提供各种服务，初始化类引擎
	 */
	private TaskEngine taskEngine;
	/**
	 * 进度条监听器
	 */
	private ProgressListener progressListener = new ProgressListener() {

		@Override
		public void preview(String path) {
			
		}

		@Override
		public void notifyChangeSetData() {

		}

		@Override
		public void taskProgress(String index, final long size, final String precent) {
			// Null or empty indices never match, and progress from other tasks on the shared
			// engine is ignored.
			if (!WoCloudUtils.isNullOrEmpty(index) && !WoCloudUtils.isNullOrEmpty(taskIndex)
					&& taskIndex.equals(index)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The long byte count is cast to int, matching the int maximum set from
						// the file size.
						progressbar.setProgress((int) size);
						progressTv.setText(precent);
					}
				});
			}
		}

		@Override
		public void progressStarted(String index, int fileNumber) {
			
		}

		@Override
		public void progressEnded(String index) {
			if (!WoCloudUtils.isNullOrEmpty(index) && !WoCloudUtils.isNullOrEmpty(taskIndex)
					&& taskIndex.equals(index)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						previewDialog.dismiss();
						displayToast("短信备份成功");
					}
				});
			}
		}

		@Override
		public void progressChangeStatus(String index, final String statusmsg) {
			if (!WoCloudUtils.isNullOrEmpty(index) && !WoCloudUtils.isNullOrEmpty(taskIndex)
					&& taskIndex.equals(index)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressTv.setText(statusmsg);
					}
				});
			}
		}

		@Override
		public void error(final String index, final String msg) {
			// Unlike the other callbacks, the index check runs inside the runnable, so it compares
			// against taskIndex as it stands when the UI thread runs it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (!WoCloudUtils.isNullOrEmpty(index) && !WoCloudUtils.isNullOrEmpty(taskIndex)
							&& taskIndex.equals(index)) {
						previewDialog.dismiss();
						displayToast("短信备份失败");
					}
				}
			});
		}

		@Override
		public void encryptError(MediaMeta meta, String msg) {
		}

		@Override
		public void encryptRight(String index) {
		}

		@Override
		public void shareError(String errorMsg) {

		}

		@Override
		public void saveMediaSuccess(String path, String folderId) {

		}

		@Override
		public void uploadContactFaild(MediaMeta meta, int activityflag) {

		}

		@Override
		public void uploadContaactSuccess(MediaMeta meta, int activityflag) {

		}

		@Override
		public void downloadContactFaild(MediaMeta meta, int activityflag) {

		}

		@Override
		public void downloadContaactSuccess(String index, int activityflag) {

		}

		@Override
		public int activityFlag() {
			// Returning 36 lets the engine route this screen's callbacks to this listener.
			return 36;
		}

		@Override
		public void notifyResult(String index, MyException e) {

		}
	};
	
	@Override
	protected void onDestroy() {
		// Both listeners are removed before super.onDestroy so no later callback touches the
		// dialog or views of a finished screen.
		engine.removeListener(eventAdapter);
		taskEngine.unregisterProgressListener(progressListener);
		super.onDestroy();
	}

	/**
	 * Writes one message back into the system SMS provider. The result flag is false only when the
	 * insert throws.
	 */
	private class ReStoreSmsTask extends AsyncTask<SmsBean, Void, Boolean>{

		@Override
		protected Boolean doInBackground(SmsBean... params) {
			boolean flag = true;
			try {
				// The message is stored as already read, and its id and thread_id are left out of
				// the values.
				ContentValues cv = new ContentValues();
				cv.put("date", params[0].getDate());
				cv.put("read", 1);
				cv.put("type", params[0].getType());
				cv.put("address", params[0].getAddress());
				cv.put("body", params[0].getBody());
				getContentResolver().insert(Uri.parse("content://sms"), cv);
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Hidden on both outcomes, so the "正在还原" progress dialog never stays open.
					hideProgressDialog();
					if (result) {
						displayToast("还原成功");
					} else {
						displayToast("还原失败");
					}
				}
			});
		}
	}
	
	/**
	 * 适配器监听器
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(36){

		@Override
		public void addFolderResult(String folderName, String folderId) {
			// Clearing the flag releases the wait loop in BackupSignSmsTask. It must follow the
			// folderId assignment below, because the loop reads folderId as soon as it sees false.
			// The closing (null, null) report that follows a created folder keeps its id.
			if (folderId != null) {
				WoCloudSmsMessageActivity.this.folderId = folderId;
			}
			isCreatFolder = false;
		}
	};
}
