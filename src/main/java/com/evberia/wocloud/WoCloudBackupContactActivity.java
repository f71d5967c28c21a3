/*
 * Shows how many contacts are on the device and in the cloud, and lets the user back up device
 * contacts or restore cloud contacts onto the device. For backup, mergeContactsRun writes the
 * local contacts to a file under BACKUP_CONTACT_PATH, fills uploadMeta and posts START_BACKUP;
 * handler then passes the file to ContactUtil.newBackupTask. For restore,
 * eventAdapter.getContactCount fills serverContacts and IsNewContact, recoveryContactsRun picks
 * entries into recoveryMeta on a worker thread, and START_RECOVERY makes newRecoveryTask queue
 * DownloadTasks on taskEngine. Worker threads return to the main thread through handler,
 * runOnUiThread or the UPDATECONTACTUI_ACTION broadcast. Job outcomes come back through
 * backupContactListner and progressListener, both keyed by the flag 50.
 */
package com.evberia.wocloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.bean.ContactBean;
import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.ContactUtil;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.LogUtil;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.evberia.wocloud.view.MyProgressBar;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudBaseActivity;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.event.BackupContactListner;
import com.unicom.wocloud.event.ProgressListener;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.MD5;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoCloudBackupContactActivity extends WoCloudBaseActivity {
	/**
	 * The sync icon, progress bar and status text swap visibility in setContactFinishClickble
	 * according to whether a job is running.
	 */
	private ImageView backup_contact_syncic;
	private MyProgressBar backup_contact_progressbar;
	private TextView backup_contact_text;

	private TextView backup_contact_local_txt;
	private TextView backup_contact_cloud_txt;

	private RelativeLayout backup_contact_autobackup_relativelayout;
	private RelativeLayout backup_contact_backup_relativelayout;
	private RelativeLayout backup_contact_recovery_relativelayout;
	/**
	 * Set by getContactCount. When false, a restore compares each cloud entry with the local
	 * contacts. When true, only the first cloud entry is restored. Starts as true until the engine
	 * reports otherwise.
	 */
	private boolean IsNewContact = true;

	/**
	 * Holds an id/name map for every aggregate contact found by getLocalContactsNum; only its size
	 * is shown.
	 */
	private List<Map<String, String>> list_contactId = new ArrayList<Map<String, String>>();
	/**
	 * Refilled on a worker thread by both runnables. The restore code hashes its entries against
	 * cloud names, and DownloadTask receives the same list.
	 */
	private List<ContactBean> local_contact = new ArrayList<ContactBean>();
	/**
	 * Each map is read here for the keys name, id, url and size. A name must contain a '-', and
	 * the text before the first '-' is a contact hash tag.
	 */
	private List<Map<String, String>> serverContacts = new ArrayList<Map<String, String>>();
	private MediaMeta uploadMeta = null;
	/**
	 * Cached task rows from findBackupDataAddressbook. The progress callbacks match a task index
	 * against this list, so a task queued after the last refresh is not matched and its updates
	 * are ignored.
	 */
	private List<MediaMeta> backupDatas;
	/**
	 * Download descriptions built by recoveryContactsRun; START_RECOVERY reports nothing to
	 * restore when this is empty.
	 */
	private List<MediaMeta> recoveryMeta = new ArrayList<MediaMeta>();
	private TaskEngine taskEngine;
	private LogUtil log = new LogUtil();
	private Dialog dialog;
	private UpdateUIReceiver mUpdateUIReceiver;
	/**
	 * Intent action and extras shared by setBackupContactText and UpdateUIReceiver; the int codes
	 * below choose which view the receiver updates.
	 */
	public static final String UPDATECONTACTUI_ACTION = "updatecontactui";
	public static final String UPDATECONTACTUI_STATUS = "updatecontactstatus";
	public static final String UPDATE_PROGRESS_INDEX = "updateprogressindex";
	public static final String UPDATE_TEXT_STR = "updatetextstr";
	public static final int UPDATE_TEXT = 0;
	public static final int UPDATE_LOCAL_TEXT = 1;
	public static final int UPDATE_CLOUD_TEXT = 2;
	public static final int UPDATE_PROGRESS = 3;
	public static final int UPDATE_FINISHCLICKABLE = 4;
	
	/**
	 * Registered with the engine in onCreate and removed in onDestroy; its getContactCount
	 * callback carries the cloud contact list.
	 */
	private WoCloudEventAdapter eventAdapter = new WoCloudEventAdapter(50) {

		@Override
		public void getContactCount(final int count,
				final List<Map<String, String>> contacts, final boolean isNewContacts) {

			// The hop to the main thread keeps these writes in step with the handler. The 133
			// message is queued, so the cloud label changes only after serverContacts has been
			// refilled.
			WoCloudBackupContactActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					IsNewContact = isNewContacts;
					Message msg = new Message();
					msg.arg1 = count;
					msg.what = 133;
					handler.sendMessage(msg);
					// Refills the existing list instead of replacing it, so recoveryContactsRun
					// keeps reading the same list object.
					serverContacts.clear();
					serverContacts.addAll(contacts);
				}
			});

		}
	};

	/**
	 * Reads every local contact. An empty result goes straight to START_BACKUP, which then reports
	 * that there is nothing to back up. Otherwise it writes the contacts to a new file and
	 * describes that file in uploadMeta for the upload task.
	 */
	Runnable mergeContactsRun = new Runnable() {

		@Override
		public void run() {
			local_contact.clear();
			local_contact.addAll(ContactUtil
					.getContactsFromId(WoCloudBackupContactActivity.this));
			if (local_contact.isEmpty())
				handler.sendEmptyMessage(HandlerCode.START_BACKUP);
			else {
				// Creates the backup folder and any missing parents the first time.
				File folder = new File(Constants.BACKUP_CONTACT_PATH);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				// Builds a name from the current milliseconds and the contact count. With 12
				// contacts this gives "newVCard-<millis>-12.vcf", so two backups in the same
				// millisecond with the same count would share a name.
				String path = new StringBuilder()
						.append(Constants.BACKUP_CONTACT_PATH).append("/")
						.append("newVCard").append("-")
						.append(c.getTimeInMillis()).append("-")
						.append(local_contact.size()).append(".vcf").toString();
				File file = new File(path);

				// The .vcf file holds one JSON object, {"vcards":[...]}, with one element per
				// contact from ContactUtil.getVcardValue, followed by a newline.
				JSONObject jsonObject = new JSONObject();

				JSONArray jsonArray = new JSONArray();
				try {
					file.createNewFile();
					OutputStreamWriter writer = new OutputStreamWriter(
							new FileOutputStream(path), "UTF-8");
					// If the file is not there after createNewFile, the array stays empty and the
					// file holds {"vcards":[]}.
					if (file.exists()) {
						for (ContactBean contactBean : local_contact) {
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
					handler.sendEmptyMessage(HandlerCode.BACKUP_CONTACT_FAILED);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HandlerCode.BACKUP_CONTACT_FAILED);
				}
				// The size comes from the file length after writing. The numeric action, done and
				// task-type codes are passed on as given.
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
				@SuppressLint("SimpleDateFormat")
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new Date());
				uploadMeta.setDate(date);
				handler.sendEmptyMessage(HandlerCode.START_BACKUP);
			}
		}
	};

	/**
	 * Started on a worker thread by the confirm button of showExitDialog. It re-reads the local
	 * contacts and reports progress step 33. It then fills recoveryMeta with the cloud entries to
	 * download and posts START_RECOVERY.
	 */
	Runnable recoveryContactsRun = new Runnable() {

		@Override
		public void run() {
			local_contact.clear();
			local_contact.addAll(ContactUtil
					.getContactsFromId(WoCloudBackupContactActivity.this));
			// Reports step 33 twice: to the task engine for flag 50, and to the status text
			// through the broadcast.
			taskEngine.recoveryContaactProgress(33, 50);
			setBackupContactText("下载联系人信息", UPDATE_TEXT, 33);
			// Cleared first, so a second restore does not queue entries left from the previous
			// one.
			recoveryMeta.clear();
			if (serverContacts.isEmpty())
				handler.sendEmptyMessage(HandlerCode.START_RECOVERY);
			else {
				// Diff mode downloads a cloud entry only when no local contact hashes to its tag.
				// A name without '-' makes indexOf return -1, and substring(0, -1) throws.
				if (!IsNewContact) {
					for (Map<String, String> contact_s : serverContacts) {
						String serverContactNameTag = contact_s.get("name")
								.substring(0,
										contact_s.get("name").indexOf("-"));
						boolean IsDownloadFromServer = true;
						for (int i = 0; i < local_contact.size(); i++) {
							ContactBean contactBean = local_contact.get(i);
							// The hash input is prefix, given, middle, family name and suffix,
							// followed by every phone number with its spaces removed. Example:
							// given name "Ann", family name "Lee", numbers "138 0000" and "139
							// 1111", empty other parts, gives MD5 of "AnnLee13800001391111". Java
							// string concatenation writes a null part as the text null.
							String phoneNumbers = "";
							for (int j = 0; j < contactBean.getPhoneNumbers()
									.size(); j++) {
								phoneNumbers = phoneNumbers
										+ contactBean.getPhoneNumbers().get(j)
												.get("number").replace(" ", "");
							}
							String localContactTag = MD5
									.MD5Encode(contactBean.getPrefix()
											+ contactBean.getGivenName()
											+ contactBean.getMidName()
											+ contactBean.getFamilyName()
											+ contactBean.getSuffix()
											+ phoneNumbers);
							if (localContactTag.equals(serverContactNameTag)) {
								IsDownloadFromServer = false;
								break;
							}
						}
						if (IsDownloadFromServer) {
							String path = new StringBuilder()
									.append(Constants.BACKUP_CONTACT_PATH)
									.append("/").append(contact_s.get("name"))
									.toString();
							// The cloud name is joined onto the backup folder. An entry whose
							// canonical path leaves that folder, such as one whose name contains
							// "../", is skipped.
							if (!isInsideBackupFolder(path)) {
								continue;
							}
							MediaMeta mediaMeta = new MediaMeta();
							mediaMeta.setName(contact_s.get("name"));
							mediaMeta.setPath(path);
							mediaMeta.setId(contact_s.get("id"));
							mediaMeta.setUrl(contact_s.get("url"));
							// String.valueOf turns a missing size into the text "null" rather than
							// throwing.
							mediaMeta.setSize(String.valueOf(contact_s
									.get("size")));
							mediaMeta.setMediatype("addressbook");
							mediaMeta.setAction(101);
							mediaMeta.setDone(301);
							mediaMeta.setPosition(0L);
							mediaMeta
									.setTaskType(205);
							mediaMeta.setContenttype("");
							mediaMeta.setCreationdate("");
							mediaMeta.setModificationdate("");
							@SuppressLint("SimpleDateFormat")
							String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.format(new Date());
							mediaMeta.setDate(date);
							recoveryMeta.add(mediaMeta);
						}
					}
					// Stores, for the current user, the number of queued downloads and the value 1
					// in the cloud config.
					engine.getCloudConfig().saveContactOld(AppInitializer.userId, recoveryMeta.size());
					engine.getCloudConfig().saveContactNow(AppInitializer.userId, 1);
					handler.sendEmptyMessage(HandlerCode.START_RECOVERY);
				} else {
					// New-contact mode restores only the first cloud entry and does no per-contact
					// comparison.
					String path = new StringBuilder()
							.append(Constants.BACKUP_CONTACT_PATH).append("/")
							.append(serverContacts.get(0).get("name"))
							.toString();
					// If that single entry would leave the folder, recoveryMeta stays empty and
					// START_RECOVERY reports that there is nothing to restore.
					if (!isInsideBackupFolder(path)) {
						handler.sendEmptyMessage(HandlerCode.START_RECOVERY);
						return;
					}
					MediaMeta mediaMeta = new MediaMeta();
					mediaMeta.setName(serverContacts.get(0).get("name"));
					mediaMeta.setPath(path);
					mediaMeta.setId(serverContacts.get(0).get("id"));
					mediaMeta.setUrl(serverContacts.get(0).get("url"));
					mediaMeta.setSize(String.valueOf(serverContacts.get(0).get(
							"size")));
					mediaMeta.setMediatype("addressbook");
					mediaMeta.setAction(101);
					mediaMeta.setDone(301);
					mediaMeta.setPosition(0L);
					mediaMeta.setTaskType(205);
					mediaMeta.setContenttype("");
					mediaMeta.setCreationdate("");
					mediaMeta.setModificationdate("");
					@SuppressLint("SimpleDateFormat")
					String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date());
					mediaMeta.setDate(date);
					recoveryMeta.add(mediaMeta);
					handler.sendEmptyMessage(HandlerCode.START_RECOVERY);
				}
			}
		}
	};

	/**
	 * A field initializer of the activity, so the no-argument Handler is bound to the main looper.
	 * The workers post here to touch views and start tasks. Codes 129 and BACKUP_CONTACT_FAILED
	 * are handled alike.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 133:
				// 133 is the code posted by getContactCount with the cloud count in arg1.
				backup_contact_cloud_txt.setText("云端（" + msg.arg1 + "）");
				break;
			case HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS:
				backup_contact_local_txt.setText("本地（" + list_contactId.size() + "）");
				break;
			case HandlerCode.START_BACKUP:
				// Covers the empty branch of mergeContactsRun. It marks the job finished for the
				// user and re-enables the buttons instead of starting an upload.
				if (local_contact.isEmpty()) {
					engine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
					setContactFinishClickble(true);
					displayToast("无可备份的联系人");
					break;
				}
				// uploadMeta was set by mergeContactsRun just before it posted this message.
				ContactUtil.newBackupTask("N", uploadMeta,
						WoCloudBackupContactActivity.this, taskEngine,
						engine, 50);
				taskEngine.backupContaactProgress(0, 50);
				break;
			case 129:
				engine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
				setContactFinishClickble(true);
				displayToast("备份失败，请重新尝试");
				break;
			case HandlerCode.BACKUP_CONTACT_FAILED:
				engine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
				setContactFinishClickble(true);
				displayToast("备份失败，请重新尝试");
				break;
			case HandlerCode.START_RECOVERY:
				// An empty list covers three cases: no cloud entries, every entry already present
				// locally, or the entry path leaving the folder.
				if (recoveryMeta.isEmpty()) {
					engine.getCloudConfig().saveContactFinish(AppInitializer.userId, true);
					setContactFinishClickble(true);
					displayToast("无可恢复的联系人");
				} else
					newRecoveryTask();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Registered on taskEngine each time a job starts. Each success or failure callback with flag
	 * 50 re-enables the buttons, shows a toast and unregisters this listener; the success
	 * callbacks also refresh both counts. The progress callbacks do not check the flag.
	 */
	BackupContactListner backupContactListner = new BackupContactListner() {
		
		@Override
		public void recoveryContaactSuccess(int activityFlag) {
			if (activityFlag == 50) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setContactFinishClickble(true);
						getContactNum();
						displayToast("联系人恢复完成");
						taskEngine.unregisterBackupContactListener(backupContactListner);
					}
				});
			}
		}
		
		@Override
		public void recoveryContaactProgress(final int progress, int activityFlag) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Only steps 0, 33, 66 and 99 change the text; any other value is ignored.
					switch (progress) {
					case 99:
						backup_contact_text.setText("恢复完成，保存信息");
						break;
					case 66:
						backup_contact_text.setText("开始恢复联系人");
						break;
					case 33:
						backup_contact_text.setText("下载联系人信息");
						break;
					case 0:
						backup_contact_text.setText("获取云端联系人信息");
						// Refreshing at step 0 lets progressListener match the task row created
						// for this job.
						backupDatas = findBackupDataAddressbook();
						break;
					default:
						break;
					}
				}
			});
		}
		
		@Override
		public void recoveryContaactFailed(int activityFlag) {
			if (activityFlag == 50) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setContactFinishClickble(true);
						displayToast("联系人恢复失败，请重新尝试");
						taskEngine.unregisterBackupContactListener(backupContactListner);
					}
				});
			}
		}
		
		@Override
		public void backupContaactSuccess(int activityFlag) {
			if (activityFlag == 50) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setContactFinishClickble(true);
						getContactNum();
						displayToast("联系人备份完成");
						taskEngine.unregisterBackupContactListener(backupContactListner);
					}
				});
			}
		}
		
		@Override
		public void backupContaactProgress(final int progress, int activityFlag) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					switch (progress) {
					case 99:
						backup_contact_text.setText("上传完成，保存信息");
						break;
					case 66:
						backup_contact_text.setText("开始上传");
						break;
					case 33:
						backup_contact_text.setText("读取本地联系人信息");
						break;
					case 0:
						// The backup step 0 only refreshes the cache and leaves the text
						// unchanged.
						backupDatas = findBackupDataAddressbook();
						break;
					default:
						break;
					}
				}
			});
		}
		
		@Override
		public void backupContaactFailed(int activityFlag) {
			if (activityFlag == 50) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setContactFinishClickble(true);
						displayToast("联系人备份失败，请重新尝试");
						taskEngine.unregisterBackupContactListener(backupContactListner);
					}
				});
			}
		}
	};
	
	/**
	 * Registered in onCreate; activityFlag returns 50, and onDestroy removes the listener by that
	 * flag. Only the progress and download-result callbacks act; the rest are empty.
	 */
	private ProgressListener progressListener = new ProgressListener() {
		
		@Override
		public void uploadContaactSuccess(MediaMeta meta, int activityFlag) {
		}
		
		@Override
		public void uploadContactFaild(MediaMeta meta, int activityFlag) {
		}
		
		@Override
		public void taskProgress(String index, final long size, final String precent) {
			// Looks up the cached row with the same index, ignoring case, and uses its stored size
			// as the bar maximum. A row with an empty size is skipped. A non-numeric size makes
			// Long.valueOf throw.
			if (backupDatas == null || WoCloudUtils.isNullOrEmpty(index)) {
				return;
			}
			for (MediaMeta data : backupDatas) {
				if (index.equalsIgnoreCase(data.getIndex())) {
					String totalSizeString = data.getSize();
					if (!WoCloudUtils.isNullOrEmpty(totalSizeString)) {
						long totalSize = Long.valueOf(data.getSize());
						backup_contact_progressbar.setMaxRawProgress(totalSize);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								backup_contact_progressbar.setRawProgress(size);
								backup_contact_progressbar.setText(precent);
							}
						});
					}
					break;
				}
			}
		}
		
		@Override
		public void shareError(String msgError) {
		}
		
		@Override
		public void saveMediaSuccess(String index, String id) {
		}
		
		@Override
		public void progressStarted(String index, int percent) {
		}
		
		@Override
		public void progressEnded(String index) {
		}
		
		@Override
		public void progressChangeStatus(String index, String status) {
		}
		
		@Override
		public void preview(String index) {
		}
		
		@Override
		public void notifyResult(String index, MyException e) {
		}
		
		@Override
		public void notifyChangeSetData() {
		}
		
		@Override
		public void error(String taskIndex, String errorString) {
		}
		
		@Override
		public void encryptRight(String schedule) {
		}
		
		@Override
		public void encryptError(MediaMeta task, String errorString) {
		}
		
		@Override
		public void downloadContaactSuccess(final String index, int activityFlag) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A finished download that matches a cached row has its task row deleted from
					// the database, and the buttons are re-enabled. Unmatched indexes are ignored.
					if (backupDatas == null || WoCloudUtils.isNullOrEmpty(index)) {
						return;
					}
					for (MediaMeta data : backupDatas) {
						if (index.equalsIgnoreCase(data.getIndex())) {
							taskEngine.getDbAdapter().deleteTask(index);
							setContactFinishClickble(true);
							break;
						}
					}
				}
			});
		}
		
		@Override
		public void downloadContactFaild(final MediaMeta meta, int activityFlag) {
			// A null meta is ignored; otherwise it is handled like a successful download.
			if (meta != null) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String index = meta.getIndex();
						if (backupDatas == null || WoCloudUtils.isNullOrEmpty(index)) {
							return;
						}
						for (MediaMeta data : backupDatas) {
							if (index.equalsIgnoreCase(data.getIndex())) {
								taskEngine.getDbAdapter().deleteTask(index);
								setContactFinishClickble(true);
								break;
							}
						}
					}
				});
			}
		}
		
		@Override
		public int activityFlag() {
			return 50;
		}
	};

	/**
	 * The order matters. eventAdapter must be registered before getContactNum sends its request,
	 * and taskEngine must exist before findBackupDataAddressbook queries its database. The views
	 * from initView must be bound before the handler or the receiver write to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_cloud_backup_contact);
		engine.addListener(eventAdapter);
		taskEngine = controller.createTaskEngine();
		taskEngine.registerProgressListener(progressListener);
		backupDatas = findBackupDataAddressbook();
		initView();
		getContactNum();
		registerUpdateUIReceiver();
	}

	/**
	 * Listens only for UPDATECONTACTUI_ACTION; onDestroy unregisters it.
	 */
	private void registerUpdateUIReceiver() {
		mUpdateUIReceiver = new UpdateUIReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATECONTACTUI_ACTION);
		registerReceiver(mUpdateUIReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * true means idle: the progress bar and text are hidden, the sync icon is shown and the three
	 * rows are clickable. false means busy: only the progress bar is shown and the rows ignore
	 * taps. The status text is hidden in both states.
	 */
	public void setContactFinishClickble(boolean isFinish) {
		if (isFinish) {
			backup_contact_progressbar.setVisibility(View.GONE);
			backup_contact_text.setVisibility(View.GONE);
			backup_contact_syncic.setVisibility(View.VISIBLE);
		} else {
			backup_contact_progressbar.setVisibility(View.VISIBLE);
			backup_contact_text.setVisibility(View.GONE);
			backup_contact_syncic.setVisibility(View.GONE);
		}
		backup_contact_autobackup_relativelayout.setClickable(isFinish);
		backup_contact_backup_relativelayout.setClickable(isFinish);
		backup_contact_recovery_relativelayout.setClickable(isFinish);
	}
	
	/**
	 * Sends the text as a broadcast instead of setting it directly, so callers on worker threads
	 * such as recoveryContactsRun can update it; UpdateUIReceiver applies it on the main thread.
	 */
	private void setBackupContactText(String updateString, int updateStatus,
			int progressIndex) {
		Intent intent = new Intent();
		intent.setAction(UPDATECONTACTUI_ACTION);
		intent.putExtra(UPDATECONTACTUI_STATUS, updateStatus);
		intent.putExtra(UPDATE_TEXT_STR, updateString);
		sendBroadcast(intent);
	}

	/**
	 * Undoes the three registrations made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskEngine.removeProgressListener(50);
		engine.removeListener(eventAdapter);
		unregisterReceiver(mUpdateUIReceiver);
	}

	/**
	 * Binds the views, loads their images and attaches the click handlers for close, open
	 * contacts, auto-backup, backup and restore.
	 */
	private void initView() {
		backup_contact_syncic = (ImageView) findViewById(R.id.backup_contact_syncic);
		loadBitmapFromResID(backup_contact_syncic, R.drawable.ico);
		backup_contact_progressbar = (MyProgressBar) findViewById(R.id.backup_contact_progressbar);
		backup_contact_progressbar.resetCount();
		backup_contact_text = (TextView) findViewById(R.id.backup_contact_text);
		ImageView backup_contact_cancel_imageview = (ImageView) findViewById(R.id.backup_contact_cancel_imageview);
		backup_contact_cancel_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView backup_contact_local_img = (ImageView) findViewById(R.id.backup_contact_local_img);
		ImageView backup_contact_cloud_img = (ImageView) findViewById(R.id.backup_contact_cloud_img);
		ImageView backup_contact_bg = (ImageView) findViewById(R.id.backup_contact_bg);
		loadBitmapFromResID(backup_contact_local_img, R.drawable.ben);
		loadBitmapFromResID(backup_contact_cloud_img, R.drawable.yunico);
		loadBitmapFromResID(backup_contact_bg, R.drawable.contact_bg);
		backup_contact_local_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system contacts list through the legacy Contacts.People URI.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Contacts.People.CONTENT_URI);
				startActivity(intent);

			}
		});
		backup_contact_local_txt = (TextView) findViewById(R.id.backup_contact_local_txt);
		backup_contact_cloud_txt = (TextView) findViewById(R.id.backup_contact_cloud_txt);
		backup_contact_autobackup_relativelayout = (RelativeLayout) findViewById(R.id.backup_contact_autobackup_relativelayout);
		backup_contact_backup_relativelayout = (RelativeLayout) findViewById(R.id.backup_contact_backup_relativelayout);
		backup_contact_recovery_relativelayout = (RelativeLayout) findViewById(R.id.backup_contact_recovery_relativelayout);
		final ImageView backup_contact_autobackup_switch_imageview = (ImageView) findViewById(R.id.backup_contact_autobackup_switch_imageview);
		// The stored int auto_backup_contacts is 0 for off; any other value shows the switch as
		// on.
		if (PhoneBaseUtil.getIntShareData(this, "auto_backup_contacts") == 0) {
			loadBitmapFromResID(backup_contact_autobackup_switch_imageview, R.drawable.switch_off);
		} else{
			loadBitmapFromResID(backup_contact_autobackup_switch_imageview, R.drawable.switch_on);
		}
		backup_contact_autobackup_relativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning the switch on starts a backup at once, as the backup row does, and then
				// stores 1. Turning it off only stores 0 and swaps the image.
				if (PhoneBaseUtil.getIntShareData(WoCloudBackupContactActivity.this, "auto_backup_contacts") == 0) {
					backup_contact_progressbar.resetCount();
					loadBitmapFromResID(backup_contact_autobackup_switch_imageview, R.drawable.switch_on);
					taskEngine.registerBackupContactListener(backupContactListner);
					setContactFinishClickble(true);
					setBackupContactText("读取本地联系人信息", UPDATE_TEXT, 33);
					engine.getCloudConfig().saveContactFinish(AppInitializer.userId, false);
					startMergeContactsRun();
					PhoneBaseUtil.setIntShareData(WoCloudBackupContactActivity.this, "auto_backup_contacts", 1);
				} else {
					loadBitmapFromResID(backup_contact_autobackup_switch_imageview, R.drawable.switch_off);
					PhoneBaseUtil.setIntShareData(WoCloudBackupContactActivity.this, "auto_backup_contacts", 0);
				}
			}
		});
		
		backup_contact_backup_relativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backup_contact_progressbar.resetCount();
				// The listener is registered before any progress is reported, so the step-33 call
				// below can reach it.
				taskEngine.registerBackupContactListener(backupContactListner);
				setContactFinishClickble(false);
				taskEngine.backupContaactProgress(33, 50);
				setBackupContactText("读取本地联系人信息", UPDATE_TEXT, 33);
				engine.getCloudConfig().saveContactFinish(AppInitializer.userId, false);
				Toast.makeText(WoCloudBackupContactActivity.this, "通讯录已开始备份，请稍候查看", 1500).show();
				startMergeContactsRun();
			}
		});
		
		backup_contact_recovery_relativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A restore needs confirmation first, because it can overwrite local contacts.
				showExitDialog();
			}
		});
	}
	
	/**
	 * Starts the backup step by broadcasting backupAction with actionStatus 0, rather than running
	 * mergeContactsRun here.
	 */
	private void startMergeContactsRun() {
		Intent intent = new Intent();
		intent.setAction("backupAction");
		intent.putExtra("actionStatus", 0);
		sendBroadcast(intent);
	}

	/**
	 * Runs on a worker thread. It counts the local contacts, posts the local label update, and
	 * then asks the engine with request code 175 and flag 50. The cloud label changes when
	 * getContactCount arrives on eventAdapter.
	 */
	private void getContactNum() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				list_contactId = getLocalContactsNum();
				handler.sendEmptyMessage(HandlerCode.LOAD_LOCAL_CONTACT_SUCCESS);
				Request request = new Request() {

				};
				engine.sendRequest(
						WoCloudBackupContactActivity.this,
						request,
						175,
						50);
			}
		}).start();
	}

	/**
	 * Queries only id and display name for all aggregate contacts. A null or empty cursor gives an
	 * empty list.
	 */
	private List<Map<String, String>> getLocalContactsNum() {
		ContentResolver resolver = this.getContentResolver();
		List<Map<String, String>> list_contact = new ArrayList<Map<String, String>>();
		// 获得通讯录信息 ，URI是ContactsContract.Contacts.CONTENT_URI
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Map<String, String> contactMap = new HashMap<String, String>();
				contactMap
						.put("id",
								cursor.getString(cursor
										.getColumnIndex(ContactsContract.Contacts._ID)));
				contactMap.put("name", cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				list_contact.add(contactMap);
			} while (cursor.moveToNext());
		}
		return list_contact;
	}

	/**
	 * Finds the local contact whose hash equals the tag before the first '-' in the map's name. It
	 * then deletes the first raw contact of that contact through the provider. Unlike
	 * recoveryContactsRun, spaces in the numbers are kept here, so numbers written with spaces
	 * give a different hash input.
	 */
	public void deleteContact(Map<String, String> map) {
		String delete_id = "";
		String serverContactTag = map.get("name").substring(0,
				map.get("name").indexOf("-"));
		for (int i = 0; i < local_contact.size(); i++) {
			ContactBean contactBean = local_contact.get(i);
			String phoneNumbers = "";
			for (int j = 0; j < contactBean.getPhoneNumbers().size(); j++) {
				phoneNumbers = phoneNumbers
						+ contactBean.getPhoneNumbers().get(j).get("number");
			}
			String localContactTag = MD5.MD5Encode(contactBean.getPrefix()
					+ contactBean.getGivenName() + contactBean.getMidName()
					+ contactBean.getFamilyName() + contactBean.getSuffix()
					+ phoneNumbers);

			if (serverContactTag.equals(localContactTag)) {
				delete_id = contactBean.getId();
				break;
			}
		}

		// With no match, nothing is queried or deleted. With a match, only the first raw contact
		// row returned for that id is removed.
		if (!delete_id.equals("")) {
			Cursor rawContactCur = getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					null, "contact_id=?", new String[] { delete_id }, null);
			String RawContactId = "";
			if (rawContactCur.moveToFirst()) {
				RawContactId = rawContactCur.getString(rawContactCur
						.getColumnIndex("_id"));
				rawContactCur.close();
			}
			if (!RawContactId.equals(""))
				getContentResolver().delete(
						ContentUris.withAppendedId(
								ContactsContract.RawContacts.CONTENT_URI,
								Long.valueOf(RawContactId)), null, null);

		}

	}

	/**
	 * Reached only from START_RECOVERY when recoveryMeta is not empty. Diff mode queues every
	 * entry, while new-contact mode queues only the first. Each entry gets the device folder id,
	 * is hidden and unencrypted, is stored as a task row and is run as a DownloadTask with flag
	 * 50.
	 */
	private void newRecoveryTask() {
		if (!IsNewContact) {
			for (MediaMeta meta : recoveryMeta) {
				String devicesFolderId = PhoneBaseUtil.getShareData(this,
						"devices_folder_id");
				meta.setFolderId(devicesFolderId);
				meta.setIsShow(false);
				meta.setEncryptStatus("N");
				meta.setAction(101);
				meta.setTaskType(205);
				meta.setDone(301);
				// The index returned by insertTask is the key that progressListener later matches
				// against backupDatas.
				String index = taskEngine.getDbAdapter().insertTask(meta);
				meta.setIndex(index);
				DownloadTask task = new DownloadTask(taskEngine, meta,
						local_contact, this,
						50);
				task.setIsNewContact(IsNewContact);
				taskEngine.runTaskNew(task);
			}

		} else {
			MediaMeta meta = recoveryMeta.get(0);
			String devicesFolderId = PhoneBaseUtil.getShareData(this,
					"devices_folder_id");
			meta.setFolderId(devicesFolderId);
			meta.setIsShow(false);
			meta.setEncryptStatus("N");
			meta.setAction(101);
			meta.setTaskType(205);
			meta.setDone(301);
			String index = taskEngine.getDbAdapter().insertTask(meta);
			meta.setIndex(index);
			DownloadTask task = new DownloadTask(taskEngine, meta, local_contact,
					this, 50);
			task.setIsNewContact(IsNewContact);
			taskEngine.runTaskNew(task);
		}
		// Refreshing afterwards puts the rows just inserted into the cache that the progress
		// callbacks search.
		backupDatas = findBackupDataAddressbook();
	}
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The path is inside
	 * only if it starts with the base plus a separator: the base itself and a sibling such as
	 * "<base>2/x" give false. An IOException also gives false.
	 */
	private static boolean isInsideBackupFolder(String path) {
		try {
			String base = new File(Constants.BACKUP_CONTACT_PATH).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Selects task rows with done 301, isshow "false" and mediatype addressbook, which matches the
	 * flags set in newRecoveryTask.
	 */
	private List<MediaMeta> findBackupDataAddressbook(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("done", String.valueOf(301));
		params.put("isshow", "false");
		params.put("mediatype", "addressbook");
		return taskEngine.getDbAdapter().queryTasks(params);
	}

	/**
	 * Shows a confirmation dialog that warns that restoring will overwrite local contacts. OK
	 * resets the bar, registers the listener, enters the busy state and runs recoveryContactsRun
	 * on a new thread. Cancel only closes the dialog.
	 */
	private void showExitDialog() {
		View dialogView = View.inflate(this, R.layout.wocloud_update_version, null);
		dialog = new Dialog(this, R.style.dialog_setting_password);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.addContentView(dialogView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		TextView tv_dialog_message = (TextView) dialogView
				.findViewById(R.id.tv_dialog_message);
		tv_dialog_message.setText("恢复云端联系人后,会覆盖本地联系人信息,确认恢复?");
		TextView cancelButton = (TextView) dialogView.findViewById(R.id.version_cancel_btn);
		TextView okButton = (TextView) dialogView.findViewById(R.id.version_update_btn);
		okButton.setText("确定");
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backup_contact_progressbar.resetCount();
				dialog.dismiss();
				taskEngine.registerBackupContactListener(backupContactListner);
				setBackupContactText("获取云端联系人信息", UPDATE_TEXT, 0);
				engine.getCloudConfig().saveContactFinish(AppInitializer.userId, false);
				setContactFinishClickble(false);
				Toast.makeText(WoCloudBackupContactActivity.this, "通讯录已开始恢复到本地，请稍候查看", 1500).show();
				// Runs on a separate thread because it reads the contacts provider and hashes
				// every local contact for each cloud entry.
				new Thread(recoveryContactsRun).start();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Applies UPDATECONTACTUI_ACTION broadcasts on the main thread. The status extra picks the
	 * status, local or cloud label; a missing status (-1) or an unknown one is ignored.
	 */
	public class UpdateUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UPDATECONTACTUI_ACTION.equals(action)) {
				int updateStatus = intent.getIntExtra(UPDATECONTACTUI_STATUS, -1);
				String text = "";
				switch (updateStatus) {
				case UPDATE_TEXT:
					text = intent.getStringExtra(UPDATE_TEXT_STR);
					backup_contact_text.setText(text);
					break;
				case UPDATE_LOCAL_TEXT:
					text = intent.getStringExtra(UPDATE_TEXT_STR);
					backup_contact_local_txt.setText(text);
					break;
				case UPDATE_CLOUD_TEXT:
					text = intent.getStringExtra(UPDATE_TEXT_STR);
					backup_contact_cloud_txt.setText(text);
					break;
				case UPDATE_PROGRESS:
					// A missing index extra defaults to 0, which also refreshes the task cache.
					int progressIndex = intent.getIntExtra(UPDATE_PROGRESS_INDEX, 0);
					if (progressIndex == 0) {
						backupDatas = findBackupDataAddressbook();
					}
					break;
				case UPDATE_FINISHCLICKABLE:
					setContactFinishClickble(true);
					break;
				default:
					break;
				}
			}
		}
	}
}
