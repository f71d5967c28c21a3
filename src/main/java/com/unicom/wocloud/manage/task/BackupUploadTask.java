/*
 * Runs one backup upload for a MediaMeta and reports the outcome through the TaskEngine, its
 * database adapter and an app broadcast. execute checks the network and logs in, then takes one of
 * two routes. Address book and SMS entries get a meta id and are uploaded whole from offset zero.
 * Other media get a server id, ask the server where to resume, and stream the rest through
 * upload4, whose UploadResultCallback finishes the job. Both routes share the outer task's meta,
 * index, mGroupID and mSapiHandler, store the finished record, and create a group share when a
 * group id is set.
 */
package com.unicom.wocloud.manage.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.evberia.wocloud.exception.MyException;
import com.evberia.wocloud.util.ProgressResultCallback;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 自动备份上传文件
 * </p>
 * 
 */
public class BackupUploadTask extends TaskBase {

	
	/**
	 * Group to share the uploaded item with. Null or empty means no share is made and the 777 code
	 * is broadcast instead.
	 */
	private String mGroupID;
	private int activityFlag;
	
	/**
	 * Must be set through setContext before execute for listeners to receive any outcome code.
	 */
	private Context mContext;
	/**
	 * The group id is read from the meta only when a meta is given; setGroupId can set or override
	 * it later. activityFlag is passed unchanged to every contact backup callback on the engine.
	 */
	public BackupUploadTask(TaskEngine taskEngine, MediaMeta meta, int activityFlag) {
		super(taskEngine, meta);
		
		this.activityFlag = activityFlag;

		if (meta != null){
			mGroupID = meta.getGroupIdJson();
		}
	}
	
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setGroupId(String groupId){
		mGroupID = groupId;
	}

	protected int retryNumber = 0;
	private Handler uploadTaskHander;

	/**
	 * <p>
	 * 打印当前的时间，格式为：yyyy-MM-dd HH:mm:ss
	 * <p>
	 */
	private void logTime(String tag) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Log.i("logTime", tag + " currentime = " + df.format(new Date()));
	}

	/**
	 * Runs synchronously until it reaches a terminal outcome or hands off to upload4. For
	 * non-contact media, the final success or failure is then reported by UploadResultCallback.
	 * Both getNetworkStatus checks must pass, otherwise the outer else ends the task and
	 * broadcasts 444.
	 */
	public  void execute() {
		if(taskEngine.getNetworkStatus() != null&& taskEngine.getNetworkStatus().isConnected()){
			taskEngine.notifyChangeStatus(index, "连接中...");
			taskEngine.updateStatusText(index, "连接中...");

			// A failed login ends the task before any server request, with pause type 2 and the
			// 666 broadcast. Failures further on broadcast 555 instead, or nothing.
			boolean islogin = handlerLogin();
			if (!islogin) {
				
				taskEngine.getDbAdapter().updatePauseType(
						2, index);
				taskEngine.endTask(this);
				taskEngine.notifyError(meta.getIndex(), "");
				taskEngine.notifyResult(meta.getIndex(), new MyException("", 1000));
				taskEngine.backupContaactFailed(activityFlag);
				taskEngine.uploadContactFaild(meta, activityFlag);
				SendMyUploadBroadCast(666);
				return;
			}

			taskEngine.notifyChangeStatus(index, "准备上传...");
			taskEngine.updateStatusText(index, "准备上传...");
			try {

				// 通讯录或短信备份
				if (meta.getMediatype().equals("addressbook")
						|| meta.getMediatype().equals("sms")) {
					SendMyUploadBroadCast(333);

					System.out.println("备份任务----->正在上传meta信息");
					// A meta that already has an id skips saveMeta and reuses it. If saveMeta
					// returns null, the id stays null and the check below takes the failure
					// branch.
					if (meta.getId() == null) {
						String id = saveMeta(meta);
						if (id != null) {
							meta.setId(id);
							taskEngine.notifySaveMediaSuccess(index, id);
						}
					} else {
						taskEngine.notifySaveMediaSuccess(index, this.meta
								.getId());
					}

					if (meta.getId() != null) {
						taskEngine.getDbAdapter().saveMeidaId(meta);
						taskEngine.notifyChangeSetData();
						taskEngine.notifyChangeStatus(index, "开始上传...");
						taskEngine.updateStatusText(index, "开始上传...");
						// Address books and SMS are always sent from offset 0, with no resume
						// query. A non-null returned guid replaces the meta id.
						String guid = upload(meta, 0L);
						if (meta.getMediatype().equals("addressbook")) {
							// Address books report 99 here; completion is signalled separately by
							// backupContaactSuccess.
							taskEngine.backupContaactProgress(99, activityFlag);
						}

						taskEngine.notifyChangeStatus(index, "结束...");
						taskEngine.updateStatusText(index, "结束...");

						if (guid != null) {
							meta.setId(guid);
							// Marked with upload status U and flag 302, the same pair set on every
							// success path in this class.
							meta.setUploadStatus("U");
							meta.setFlag(302);

							if (meta.getMediatype().equals("addressbook")) {

								// Address book backups are stored as a string map with empty
								// device id and url fields and fixed serverStatus H and
								// localStatus Y. The local file at meta.getPath() is then deleted.
								Map<String, String> map = new HashMap<String, String>();
								map.put("date", meta.getDate());
								map.put("deviceid", "");
								map.put("encryptStatus",
										meta.getEncryptStatus());
								map.put("folderId",
										meta.getFolderId());
								map.put("id", meta.getId());
								map.put("name", meta.getName());
								map.put("size", meta.getSize());
								map.put("uploadStatus",
										meta.getUploadStatus());
								map.put("markStatus",
										meta.getMarkStatus());
								map.put("url", "");
								map.put("mediaserverurl", "");
								map.put("portalurl", "");
								map.put("serverStatus", "H");
								map.put("localStatus", "Y");

								taskEngine.getDbAdapter().insertContactBackup(
										map);
								File file = new File(meta.getPath());
								if (file.exists()) {
									file.delete();
								}
							} else {
								// With a url present, the meta is stored as is. Otherwise its
								// details are fetched from the server by id and each returned meta
								// is stored; the local meta is the fallback when the reply is null
								// or a JSON error.
								if (this.meta.getUrl() != null) {
									taskEngine.getDbAdapter().insertBackup(
											meta);
								} else {
									taskEngine.notifyChangeStatus(index, "正在保存详细信息");
									taskEngine.updateStatusText(index, "正在保存详细信息");
									MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
									JSONArray ids = new JSONArray();
									ids.put(meta.getId());
									addRequest.setIds(ids);
									// The request type is the media type prefixed with b, and the
									// response type also appends s. For sms this gives bsms and
									// bsmss.
									addRequest.setType("b" + meta.getMediatype());
									addRequest.encoding();
	
									JSONObject addResponse = mSapiHandler
											.request(addRequest);
									if (addResponse != null) {
										if (!jsonError(addResponse)) {
											MediaGetResponse media = new MediaGetResponse();
											media.setMediaType("b"
													+ this.meta.getMediatype()
													+ "s");
											media.decoding(addResponse);
											ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
													.getDataList();

											if (metas != null
													&& metas.size() > 0) {
												for (MediaMeta meta : metas) {
													taskEngine
															.getDbAdapter()
															.insertBackup(meta);
												}
											}
										} else {
											taskEngine.getDbAdapter()
													.insertBackup(meta);
										}
									} else {
										taskEngine.getDbAdapter().insertBackup(
												meta);
									}
								}
							}

							// The task row and pause type 0 are written before endTask, on this
							// path and on the other success paths.
							taskEngine.getDbAdapter().updataTask(meta);
							taskEngine.getDbAdapter().updatePauseType(
									0, index);
							if (meta.getMediatype().equals("addressbook")) {
								// Only address books record the finished flag on success. Most
								// failure branches below record it for any media type.
								taskEngine.getCloudConfig().saveContactFinish(
										AppInitializer.userId, true);
								taskEngine.backupContaactSuccess(activityFlag);
							}
							taskEngine.endTask(this);
							taskEngine.notifyProgressEnd(meta.getIndex());
							taskEngine.uploadContactSuccess(meta, activityFlag);

							if (mGroupID != null && !mGroupID.equals(""))
							{
								// Shares the new guid with the group using type 4. A null reply
								// sends 555, although the upload itself succeeded and the task has
								// already ended.
								JSONObject jo = CreatShare(guid, mGroupID, "4");
								if (jo != null)
								{
									if (App.ISDEUG) Log.i("xxc", "CreatShare 2 guid, mGroupID=>"+guid +" "+mGroupID +",jo=>"+jo.toString());
									SendMyUploadBroadCast(888);
								}
								else{
									SendMyUploadBroadCast(555);
								}
							}
							else{
								SendMyUploadBroadCast(777);
							}
						} else {
							// upload returned no guid, so the task ends as failed. This branch
							// sends no broadcast.
							taskEngine.getDbAdapter().updatePauseType(
									2, index);
							taskEngine.endTask(this);
							taskEngine.notifyError(meta.getIndex(), "");
							taskEngine.notifyResult(meta.getIndex(),
									new MyException("", 1000));
							taskEngine.backupContaactFailed(activityFlag);
							taskEngine.uploadContactFaild(meta, activityFlag);
							taskEngine.notifyProgressEnd(meta.getIndex());
							taskEngine.getCloudConfig().saveContactFinish(
									AppInitializer.userId, true);
						}

					} else {
						// saveMeta produced no id, so nothing was uploaded.
						taskEngine.getDbAdapter().updatePauseType(
								2, index);
						taskEngine.endTask(this);
						taskEngine.notifyError(meta.getIndex(), "");
						taskEngine.notifyResult(meta.getIndex(),
								new MyException("", 1000));
						taskEngine.backupContaactFailed(activityFlag);
						taskEngine.uploadContactFaild(meta, activityFlag);
						taskEngine.notifyProgressEnd(meta.getIndex());
						SendMyUploadBroadCast(555);
						taskEngine.getCloudConfig().saveContactFinish(
								AppInitializer.userId, true);
					}
				}
				// 其他媒体文件的断点续传备份
				else {

					SendMyUploadBroadCast(333);

					// Only one saveMeta attempt is made, because retryNum reaches 1 after the
					// first pass. A NotAuthorizedCallException triggers a re-login, but even if
					// that succeeds the loop ends without calling saveMeta again.
					if (this.meta.getId() == null) {
						
						String id = null;
						int retryNum = 0;
						while (id == null && retryNum < 1) {
							retryNum += 1;
							try {
								id = saveMeta(meta);
							} catch (NotAuthorizedCallException e) {
								boolean login = handlerLogin();
								if (login == false) {

									taskEngine.getDbAdapter()
											.updatePauseType(
													2,
													index);
									taskEngine.endTask(this);
									taskEngine.notifyError(meta.getIndex(), "");
									taskEngine
											.notifyResult(
													meta.getIndex(),
													new MyException(
															"", 1000));
									taskEngine
											.backupContaactFailed(activityFlag);
									taskEngine.uploadContactFaild(meta,
											activityFlag);
									taskEngine.notifyProgressEnd(meta
											.getIndex());
									SendMyUploadBroadCast(555);
									System.out.println("备份任务断点续传---->login失败2");

									taskEngine.getCloudConfig()
											.saveContactFinish(
													AppInitializer.userId, true);
									e.printStackTrace();

									return;
								}
							}

							if (id == null) {
								Thread.sleep(500);
							}
						}
						
						// A null id still left here becomes a plain Exception, so the generic
						// catch below ends the task as failed.
						if (id == null) {
							throw new Exception();
						}
						meta.setId(id);
						// The new id is written to the database before the resume position is
						// queried against it.
						taskEngine.getDbAdapter().saveMeidaId(meta);
						taskEngine.notifySaveMediaSuccess(index, id);

					} else {
						taskEngine.notifySaveMediaSuccess(index, this.meta
								.getId());
					}

					boolean flag = true;
					long position = 0;
					// 服务器返回 -309 时等待后重新查询断点位置
					while (flag) {
						// Queries the server with the media id and the declared size, parsed from
						// its string form. Any value other than -309 ends the loop.
						position = mSapiHandler.getMediaPosition("upload/",
								"save",
								"b" + meta.getMediatype(), meta.getId(),
								Long.valueOf(meta.getSize()));
						if (position != -309L) {
							flag = false;
						} else {
							Thread.sleep(1000);
						}
					}

					System.out.println("断点长度------>" + position);

					// A non-zero position is advanced by one before use. For example, a reply of
					// 499 for a 1000-byte file starts the upload at byte 500, while a reply of 0
					// starts from the beginning.
					if (position != 0) {
						position += 1;
					}
					// If the adjusted position already reaches the size, nothing is sent and the
					// meta is recorded as uploaded directly. For example, a reply of 999 becomes
					// 1000, which is not less than a size of 1000.
					if (position < Long.valueOf(meta.getSize())) {

						if (mGroupID != null && !mGroupID.equals(""))
							taskEngine.notifyChangeStatus(index, "开始上传...");
						taskEngine.updateStatusText(index, "开始上传...");

						System.out.println("备份任务断点续传---->开始上传流");
						// upload4 streams from position and passes the server reply to
						// UploadResultCallback, whose onSuccess or onFail ends the task. execute
						// does nothing more on this path.
						upload4(meta, position, new UploadResultCallback());
					} else {
						meta.setUploadStatus("U");
						meta.setFlag(302);

						// The creation date is the device's current local time, in the same format
						// used by the callback's success path.
						meta.setCreationdate(WoCloudUtils.dateToStr( new Date(), "yyyy-MM-dd HH:mm:ss"));
						
						// Chooses between insertBackup and updateBackup the same way
						// saveBackupMeta does; that choice is written out inline here and in each
						// branch below.
						if (meta.getUrl() != null) {
							if (taskEngine.getDbAdapter().isExitsBackups(
									meta.getId(), "picture")) {
								taskEngine.getDbAdapter().insertBackup(meta);
							} else {
								taskEngine.getDbAdapter().updateBackup(meta);
							}
						} else {
							// Same detail request as the contact path: the meta id is sent with
							// type b plus the media type, and the local meta is the fallback.
							taskEngine.notifyChangeStatus(index, "正在保存详细信息");
							taskEngine.updateStatusText(index, "正在保存详细信息");
							MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
							JSONArray ids = new JSONArray();
							ids.put(meta.getId());
							addRequest.setIds(ids);
							addRequest.setType("b" + meta.getMediatype());
							addRequest.encoding();

							JSONObject addResponse = mSapiHandler
									.request(addRequest);
							if (addResponse != null) {
								if (!jsonError(addResponse)) {
									System.out.println("新增的文件的详细信息---->"
											+ addResponse.toString());
									MediaGetResponse media = new MediaGetResponse();
									media.setMediaType("b"
											+ meta.getMediatype()
											+ "s");
									media.decoding(addResponse);
									ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
											.getDataList();
									if (metas != null && metas.size() > 0) {
										for (MediaMeta meta : metas) {
											if (taskEngine
													.getDbAdapter()
													.isExitsBackups(
															meta.getId(),
															"picture")) {
												taskEngine.getDbAdapter()
														.insertBackup(meta);
											} else {
												taskEngine.getDbAdapter()
														.updateBackup(meta);
											}
										}
									}
								} else {
									System.out.println("新增的文件的详细信息失败---->"
											+ addResponse.toString());
									if (taskEngine.getDbAdapter().isExitsBackups(meta.getId(), "picture")) {
										taskEngine.getDbAdapter().insertBackup(meta);
									} else {
										taskEngine.getDbAdapter().updateBackup(meta);
									}
								}
							} else {
								if (taskEngine.getDbAdapter().isExitsBackups(meta.getId(), "picture")) {
									taskEngine.getDbAdapter().insertBackup(meta);
								} else {
									taskEngine.getDbAdapter().updateBackup(meta);
								}
							}
						}

						taskEngine.getDbAdapter().updataTask(meta);
						taskEngine.getDbAdapter().updatePauseType(
								0, index);
						taskEngine.endTask(this);
						taskEngine.notifyProgressEnd(meta.getIndex());
						taskEngine.uploadContactSuccess(meta, activityFlag);
						if (mGroupID != null && !mGroupID.equals(""))
						{
							// Shares by meta.getId(), because this path performed no upload that
							// could return a new guid.
							JSONObject jo = CreatShare(meta.getId(), mGroupID, "4");
							if (jo != null)
							{
								SendMyUploadBroadCast(888);
							}
							else{
								SendMyUploadBroadCast(555);
							}
						}
						else{
							SendMyUploadBroadCast(777);
						}


					}

				}
			} catch (NotSupportedCallException e) {
				// Every catch runs the same failure sequence: pause type 2, endTask, the 555
				// broadcast and the finished flag. They differ in the message printed, and the
				// generic catch prints no stack trace.
				taskEngine.getDbAdapter().updatePauseType(
						2, index);
				taskEngine.endTask(this);
				taskEngine.notifyError(meta.getIndex(), "");
				taskEngine.notifyResult(meta.getIndex(),
						new MyException(e));
				taskEngine.backupContaactFailed(activityFlag);
				taskEngine.uploadContactFaild(meta, activityFlag);
				taskEngine.notifyProgressEnd(meta.getIndex());
				SendMyUploadBroadCast(555);
				System.out.println("备份任务断点续传---->上传出错5");

				taskEngine.getCloudConfig().saveContactFinish(
						AppInitializer.userId, true);
				e.printStackTrace();

			} catch (JSONException e) {
				taskEngine.getDbAdapter().updatePauseType(
						2, index);
				taskEngine.endTask(this);
				taskEngine.notifyError(meta.getIndex(), "");
				taskEngine.notifyResult(meta.getIndex(),
						new MyException(e));
				taskEngine.backupContaactFailed(activityFlag);
				taskEngine.uploadContactFaild(meta, activityFlag);
				taskEngine.notifyProgressEnd(meta.getIndex());
				SendMyUploadBroadCast(555);
				System.out.println("备份任务断点续传---->上传出错4");

				taskEngine.getCloudConfig().saveContactFinish(
						AppInitializer.userId, true);
				e.printStackTrace();

			} catch (IOException e) {
				taskEngine.getDbAdapter().updatePauseType(
						2, index);
				taskEngine.endTask(this);
				taskEngine.notifyError(meta.getIndex(), "");
				taskEngine.notifyResult(meta.getIndex(),
						new MyException(e));
				taskEngine.backupContaactFailed(activityFlag);
				taskEngine.uploadContactFaild(meta, activityFlag);
				taskEngine.notifyProgressEnd(meta.getIndex());
				SendMyUploadBroadCast(555);
				System.out.println("备份任务断点续传---->上传出错2");

				taskEngine.getCloudConfig().saveContactFinish(
						AppInitializer.userId, true);
				e.printStackTrace();

			} catch (Exception e) {
				taskEngine.getDbAdapter().updatePauseType(
						2, index);
				taskEngine.endTask(this);
				taskEngine.notifyError(meta.getIndex(), "");
				taskEngine.notifyResult(meta.getIndex(),
						new MyException(e));
				taskEngine.backupContaactFailed(activityFlag);
				taskEngine.uploadContactFaild(meta, activityFlag);
				taskEngine.notifyProgressEnd(meta.getIndex());
				SendMyUploadBroadCast(555);
				System.out.println("备份任务断点续传---->上传出错3");

				taskEngine.getCloudConfig().saveContactFinish(
						AppInitializer.userId, true);
			}
		}else{
			// No network status, or not connected: the task fails without a login attempt,
			// broadcasts 444 and records no finished flag.
			taskEngine.getDbAdapter().updatePauseType(2, index);
			taskEngine.endTask(this);
			taskEngine.notifyError(meta.getIndex(), "");
			taskEngine.notifyResult(meta.getIndex(), new MyException("", 1000));
			taskEngine.backupContaactFailed(activityFlag);
			taskEngine.uploadContactFaild(meta, activityFlag);
			SendMyUploadBroadCast(444);
		}
	}

	
	/**
	 * The response code is the only extra attached to the intent.
	 */
	private void SendMyUploadBroadCast(int response){
		// Nothing is sent when no context was set.
		if (mContext != null){
        	// Listeners tell the outcomes apart by the "response" extra. The codes are 333 for
        	// upload started, 444 for no network, 555 for failure, 666 for login failure, 777
        	// for done with no share, and 888 for done and shared to the group.
        	Intent mIntent = new Intent("upload_action_name");
			mIntent.putExtra("response", response);
			mContext.sendBroadcast(mIntent);
        }
	}
	
	/**
	 * Stores the current meta. It calls insertBackup when isExitsBackups reports true for the meta
	 * id under type picture, and updateBackup otherwise. The callback's error paths use it.
	 */
	private void saveBackupMeta() {
		if (taskEngine.getDbAdapter().isExitsBackups(meta.getId(), "picture")) {
			taskEngine.getDbAdapter().insertBackup(meta);
		} else {
			taskEngine.getDbAdapter().updateBackup(meta);
		}
	}

	/**
	 * Receives the outcome of upload4. onSuccess gets the server reply, onFail gets the error, and
	 * queryProgress gets byte counts while streaming. It reads and updates the outer task's meta,
	 * index and mGroupID.
	 */
	class UploadResultCallback extends
			ProgressResultCallback {
		public void onSuccess(Object obj) {

			String guid = null;
			JSONObject upload = null;
			try {
				upload = new JSONObject((String) obj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A reply that cannot be parsed, or that is a JSON error, leaves guid null. The task
			// is then ended as failed.
			if (upload != null && !jsonError(upload)) {
				System.out.println("上传返回回来的json数据是---->"
						+ upload.toString());

				try {
					// The reply's id field becomes the guid. A missing id field keeps guid null,
					// which leads to the failure branch.
					guid = upload
							.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			taskEngine.notifyChangeStatus(index, "结束...");
			taskEngine.updateStatusText(index, "结束...");
			if (guid != null) {
				meta.setCreationdate(WoCloudUtils.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));

				meta.setUploadStatus("U");
				meta.setFlag(302);
				System.out.println("备份任务断点续传---->上传完成");

				// The detail query is retried after a successful re-login. Unsupported, JSON or IO
				// failures and error replies store the local meta and leave the loop. A failed
				// re-login ends the task.
				if (meta.getUrl() == null) {
					boolean tag = true;
					while (tag) {
						MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
						JSONArray ids = new JSONArray();
						ids.put(meta.getId());
						addRequest.setIds(ids);
						addRequest.setType("b" + meta.getMediatype());
						addRequest.encoding();

						JSONObject addResponse = null;
						try {
							addResponse = mSapiHandler
									.request(addRequest);
						} catch (NotAuthorizedCallException e) {
							boolean login = handlerLogin();
							if (login == false) {

								taskEngine.getDbAdapter().updatePauseType(
										2, index);
								taskEngine.endTask(BackupUploadTask.this);
								taskEngine.notifyError(meta.getIndex(), "");
								taskEngine.backupContaactFailed(activityFlag);
								taskEngine
										.uploadContactFaild(meta, activityFlag);
								taskEngine.notifyProgressEnd(meta.getIndex());
								taskEngine.notifyResult(meta.getIndex(),
										null);
								SendMyUploadBroadCast(555);
								System.out.println("备份任务断点续传---->login失败");

								taskEngine.getCloudConfig().saveContactFinish(
										AppInitializer.userId, true);
								e.printStackTrace();

								return;
							}

						} catch (NotSupportedCallException e) {

							e.printStackTrace();
							saveBackupMeta();
							tag = false;
						} catch (JSONException e) {
							e.printStackTrace();
							saveBackupMeta();
							tag = false;
						} catch (IOException e) {
							e.printStackTrace();
							saveBackupMeta();
							tag = false;
						}

						// addResponse stays null after a caught exception or after a successful
						// re-login. Only in the re-login case is tag still true, so the request is
						// built and sent again.
						if (addResponse != null) {
							if (!jsonError(addResponse)) {
								System.out.println("新增的文件的详细信息---->"
										+ addResponse.toString());
								MediaGetResponse media = new MediaGetResponse();
								media.setMediaType("b"
										+ meta.getMediatype() + "s");
								media.decoding(addResponse);
								ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
										.getDataList();
								if (metas != null && metas.size() > 0) {
									for (MediaMeta meta : metas) {
										if (taskEngine.getDbAdapter()
												.isExitsBackups(meta.getId(),
														"picture")) {
											taskEngine.getDbAdapter()
													.insertBackup(meta);
										} else {
											taskEngine.getDbAdapter()
													.updateBackup(meta);
										}
									}
								}

								tag = false;
							} else {
								System.out.println("新增的文件的详细信息失败---->"
										+ addResponse.toString());
								saveBackupMeta();
								tag = false;
							}
						}
					}
					System.out.println("备份任务断点续传---->彻底完成");
				} else {

					if (taskEngine.getDbAdapter().isExitsBackups(meta.getId(),
							"picture")) {
						taskEngine.getDbAdapter().insertBackup(meta);
					} else {
						taskEngine.getDbAdapter().updateBackup(meta);
					}
				}
				// Runs after the detail loop, including after a fallback store, so every onSuccess
				// that has a guid ends with pause type 0.
				taskEngine.getDbAdapter().updataTask(meta);
				taskEngine.getDbAdapter().updatePauseType(
						0, index);
				taskEngine.endTask(BackupUploadTask.this);
				taskEngine.notifyProgressEnd(meta.getIndex());
				// Success passes null to notifyResult, whereas onFail passes its exception.
				taskEngine.notifyResult(meta.getIndex(), null);
				if (mGroupID != null && !mGroupID.equals(""))
				{
					JSONObject jo = null;
					try {
						// Unlike in execute, share errors are caught here. A throwing share leaves
						// jo null, which leads to the 555 broadcast instead of the exception
						// escaping the callback.
						jo = CreatShare(meta.getId(), mGroupID, "4");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (jo != null)
					{
						if (App.ISDEUG)Log.i("xxc", "CreatShare 1 meta.getId(), mGroupID=>"+meta.getId() +" "+mGroupID +",jo=>"+jo.toString());
						SendMyUploadBroadCast(888);
					}
					else{
						SendMyUploadBroadCast(555);
					}
				}
				else{
					SendMyUploadBroadCast(777);
				}
			} else {
				// onFail does not broadcast, so 555 is sent here after it.
				onFail(new MyException("", 1000));
				SendMyUploadBroadCast(555);
			}

		}

		/**
		 * Ends the task as failed with pause type 2 and passes the exception to notifyResult.
		 * Unlike the failure paths in execute, it does not call backupContaactFailed, record the
		 * finished flag or broadcast.
		 */
		public void onFail(MyException e) {
			Log.e("BackupUploadTask", "onFail message = "+e.getErrorMsg() +" error code = "+e.getErrorCode());
			taskEngine.getDbAdapter().updatePauseType(
					2, index);
			taskEngine.endTask(BackupUploadTask.this);
			taskEngine.notifyError(meta.getIndex(), "");
			taskEngine.uploadContactFaild(meta, activityFlag);
			taskEngine.notifyProgressEnd(meta.getIndex());
			taskEngine.notifyResult(meta.getIndex(), e);
		}

		/**
		 * Start and end of streaming need no handling; only progress is tracked.
		 */
		public void queryStarted(long totalSize) {

		}

		public void queryEnded() {

		}

		/**
		 * Saves each reported byte count as the meta position through savePosition, then turns it
		 * into a whole percentage of the declared size. For example, 250 of 1000 bytes gives 25%,
		 * and counts past the size are capped at 100%.
		 */
		public void queryProgress(long size) {
			if (meta != null && taskEngine != null) {

				meta.setPosition(size);

				taskEngine.getDbAdapter().savePosition(meta);
				long precent = (size * 100)
						/ Long.valueOf(meta.getSize());
				if (precent > 100) {
					precent = 100;
				}
				String pre = precent + "%";
				taskEngine.updateStatusText(meta.getIndex(), pre);
				taskEngine.notifyChangeProgess(meta.getIndex(), size, pre);

			}
		}

	}

}
