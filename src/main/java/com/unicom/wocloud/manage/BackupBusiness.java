/*
 * Mirrors a user's cloud backup space into the local database and runs single operations on it,
 * most of them reporting their outcome through an mEngine callback. Listing methods either page
 * through full lists 100 items at a time by offset, or fetch a change set since a timestamp kept
 * in the cloud config and then fetch full records for the added and updated ids. The fields
 * isException and utzTime are shared between the synchronized entry points and the private fetch
 * helpers; getBackup and getSynFile clear them around each run. Delete and favourite operations
 * group the selected items by media type and send one request per type.
 */
package com.unicom.wocloud.manage;

import android.content.Context;
import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.util.DateUtil;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.manage.task.DownloadTask;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.BackupDeleteRequest;
import com.unicom.wocloud.protocol.request.BackupMoveRequest;
import com.unicom.wocloud.protocol.request.BackupRenameRequest;
import com.unicom.wocloud.protocol.request.CollectionCancelRequest;
import com.unicom.wocloud.protocol.request.CollectionRequest;
import com.unicom.wocloud.protocol.request.ContactGetChangeReqeust;
import com.unicom.wocloud.protocol.request.ContactGetRequest;
import com.unicom.wocloud.protocol.request.DecompressOnlineRequest;
import com.unicom.wocloud.protocol.request.DeleteServerContactsRequest;
import com.unicom.wocloud.protocol.request.FolderGetChangeReqeust;
import com.unicom.wocloud.protocol.request.FolderGetRequest;
import com.unicom.wocloud.protocol.request.GroupSpaceDeleteRequest;
import com.unicom.wocloud.protocol.request.MediaGetChangeRequest;
import com.unicom.wocloud.protocol.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.protocol.request.MediaGetRequest;
import com.unicom.wocloud.protocol.request.RecycleDeleteRequest;
import com.unicom.wocloud.protocol.request.RecycleGetChangeDetailRequest;
import com.unicom.wocloud.protocol.request.RecycleGetRequest;
import com.unicom.wocloud.protocol.request.RecycleRestoreRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.SMSGetRequest;
import com.unicom.wocloud.protocol.request.ShareSaveRetionRequest;
import com.unicom.wocloud.protocol.request.SynDeleteRequest;
import com.unicom.wocloud.protocol.response.ContactBackupResponse;
import com.unicom.wocloud.protocol.response.DecompressOnlineResponse;
import com.unicom.wocloud.protocol.response.FolderGetResponse;
import com.unicom.wocloud.protocol.response.MediaChangeResponse;
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.protocol.response.RecycleGetResponse;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.CookieUtils;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 备份处理模块
 */
public class BackupBusiness extends BusinessBase {

	/**
	 * Set to true by the fetch helpers when a page fails or an exception is caught. getBackup and
	 * getSynFile read it to decide whether utzTime may be saved, and reset it to false in their
	 * finally blocks; a value set by the contact or SMS sync stays until one of those two runs.
	 */
	private boolean isException = false;

	/**
	 * Number of backed-up contacts passed to mEngine.getContactCount; getContact fills it either
	 * with the row count or with a number parsed from the first stored contact's name.
	 */
	private int contactNum = 0;

	/**
	 * True when getContact finds that the first stored contact name has three dash-separated
	 * parts; false for two parts or when there are no rows.
	 */
	private boolean isNewContact = false;

	/**
	 * Local contact rows whose serverStatus is not "D", loaded by getContact and handed to
	 * mEngine.getContactCount together with contactNum.
	 */
	private List<Map<String,String>> contact;

	/** 上传结束时用来更新状态的开始时间 */
	private String utzTime;

	boolean islogin = false;
	/** 任务管理 */
	private TaskEngine taskEngine;

	/**
	 * Built from Constants.SERVERIP and the AppInitializer username and password as they are when
	 * this object is created. Only getBackup uses it, to log in through CookieUtils; every request
	 * in this class is sent through mSapiHandler instead.
	 */
	WoCloudSapiSyncHandler woCloudSapiSyncHandler = new WoCloudSapiSyncHandler(
			Constants.SERVERIP, AppInitializer.username,
			AppInitializer.password, null);

	/**
	 * 构造函数(备份使用)
	 * 
	 * @param mEngine
	 */
	public BackupBusiness(Engine mEngine) {
		super(mEngine);
		// controller is inherited from BusinessBase, so it is usable only after the super call;
		// the task engine made here runs the DownloadTask objects started by the media sync
		// helpers.
		taskEngine = controller.createTaskEngine();
	}

	/**
	 * 创建文件夹成功之后在本地创建文件夹节点
	 * 
	 * @param request
	 */
	public void folderAdd(Request request, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// A failed login reports addFolderResult(null, null) and returns before any request is
		// sent, so no local folder row is created.
		if (!loginResult) {
			mEngine.addFolderResult(null, null);
			return;
		}

		try {
			JSONObject resultJson = mSapiHandler.request(request);
			if (null != resultJson) {
				if (!jsonError(resultJson, activityFlag)) {
					// The server answers with the new folder id; the name and parent id are read
					// from the "data" object of the request that was sent, so the local row
					// matches what was asked for.
					String id = resultJson.getString("id");
					JSONObject data = request.getRequestJson().getJSONObject(
							"data");
					String name = data.getString("name");
					String folderName = name;
					String folderId = data.getString("parentId");
					// The local node is a MediaMeta with mediatype "folder" owned by
					// AppInitializer.username, inserted right away instead of waiting for the next
					// getBackup run.
					MediaMeta meta = new MediaMeta();
					meta.setId(id);
					meta.setName(name);
					meta.setFolderId(folderId);
					meta.setMediatype("folder");
					meta.setUsername(AppInitializer.username);
					mEngine.getDbAdapter().insertBackup(meta);
					// The success message and new id go to the caller first; the finally block
					// then sends addFolderResult(null, null) after it on every path.
					mEngine.addFolderResult("添加" + folderName + "文件夹成功", id);
				} else {
					// On an error response the session is closed with mSapiHandler.logout and the
					// engine is ended. The return still runs the finally block, but skips the
					// handlerLogout call at the end of the method.
					mEngine.noticeException("添加失败，未知错误", activityFlag);
					mSapiHandler.logout();
					mEngine.end();
					return;
				}
			} else {
				mEngine.noticeException("添加失败，未知错误", activityFlag);
				mSapiHandler.logout();
				mEngine.end();
				return;
			}

		} catch (Exception e) {
			// Unlike the two error branches, this path does not return, so after the finally block
			// it also reaches handlerLogout.
			e.printStackTrace();
			mEngine.noticeException("添加失败", activityFlag);
			mSapiHandler.logout();
			mEngine.end();
		} finally {
			// 把操作的结果回调给前段显示
			mEngine.addFolderResult(null, null);
		}

		// 登出
		handlerLogout();
	}

	/**
	 * 获得云空间数据
	 * 
	 * @param IsBackUp
	 * @param context
	 * @param activityFlag
	 */
	public synchronized void getBackup(boolean IsBackUp, Context context,
			int activityFlag) {

		// Cleared so that only a timestamp produced during this run can be saved; if no helper
		// sets it, the finally block writes the previous start time back.
		utzTime = null;
		// Logs in through CookieUtils with woCloudSapiSyncHandler rather than handlerLogin. On
		// failure only the pull-backup lock flag is cleared, so the saved backup time and the
		// local list stay as they were.
		boolean loginResult = CookieUtils.login(woCloudSapiSyncHandler);
		// 统一调用登录
		if (!loginResult) {
			controller.getLock().setPullBackUp(false);
			return;
		}
		// The saved backup time is the start point for the fast path; an empty string means there
		// is no earlier successful sync for this user.
		String from = mEngine.getCloudConfig().getBackupTime(
				AppInitializer.userId);
		// A set update flag forces the slow path by clearing from, even when a backup time was
		// saved. Example: a saved time with the flag true gives from "", so the folder list and
		// all four media lists are fetched page by page.
		if (mEngine.getCloudConfig().getUpdateForBackup(AppInitializer.userId)) {
			from = "";
		}
		try {
			if (from.equals("")) {
				// The result of this second login is not kept; the check below reads the first
				// loginResult, which is true here because a false one returned above.
				CookieUtils.login(woCloudSapiSyncHandler);
				if (loginResult) {
					// 先获取文件夹列表
					getFolderSlow("bfolder", activityFlag);
					// 获取图片列表
					getBackupMediaFile("bpicture", context, activityFlag);
					// 获取视频列表
					getBackupMediaFile("bvideo", context, activityFlag);
					// 获取音乐列表
					getBackupMediaFile("bmusic", context, activityFlag);
					// 获取文件列表
					getBackupMediaFile("bfile", context, activityFlag);
					// The forced-refresh flag is cleared only after all five slow fetches returned
					// without throwing; a thrown exception skips this line, so the next run takes
					// the slow path again.
					mEngine.getCloudConfig()
							.saveUpdateForBackup(AppInitializer.userId, false);
				}
			} else {
				CookieUtils.login(woCloudSapiSyncHandler);
				// Fast path: folders first, then the change sets of the four media types, each
				// starting from the same saved time.
				if (loginResult) {
					// 先获取文件夹列表
					getFolderFast(from, "bfolder", activityFlag);
					// 获取图片列表
					getBackupMediaFile(from, "bpicture", context, activityFlag);
					// 获取视频列表
					getBackupMediaFile(from, "bvideo", context, activityFlag);
					// 获取音乐列表
					getBackupMediaFile(from, "bmusic", context, activityFlag);
					// 获取文件列表
					getBackupMediaFile(from, "bfile", context, activityFlag);
				}
			}
			// In the slow path only getFolderSlow assigns utzTime, from its last page; in the fast
			// path only getFolderFast does. So the stored time always comes from the folder fetch,
			// and is saved only when no helper set isException.
			if (!isException) {
				if (null != utzTime) {
					// 记录时间戳
					mEngine.getCloudConfig().saveBackupTime(
							AppInitializer.userId, utzTime);
				}
			}

		} catch (NotSupportedCallException e) {
			e.printStackTrace();
		} catch (NotAuthorizedCallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// On an error or a missing timestamp the old start point is written back, so the next
			// run repeats the same range. When a refresh was forced, from is "" and that empty
			// value is stored, keeping the next run on the slow path.
			if (isException || null == utzTime) {
				mEngine.getCloudConfig().saveBackupTime(AppInitializer.userId,
						from);
			}
			// Reset so that a flag raised in this run does not block the timestamp of the next
			// getBackup or getSynFile call.
			isException = false;
			// 获取本地多媒体文件列表
			mEngine.getMediaMeta(activityFlag);
			// Runs on every path after a successful login, right after the local media list was
			// reloaded, whether or not the fetch failed.
			controller.getLock().setPullBackUp(false);
		}
	}

	/**
	 * 获取联系人
	 * 
	 * @param context
	 * @param activityFlag
	 *            为50时查询备份的联系人
	 */
	public synchronized void getContactBackup(Context context, int activityFlag) {

		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// As in getBackup, a failed login only clears the pull-backup lock flag.
		if (!loginResult) {
			controller.getLock().setPullBackUp(false);
			return;
		}
			// Only activityFlag 50 does any work; other values log in and return. This method does
			// not call handlerLogout on any path.
			if (activityFlag == 50) {
				// An empty contact time selects the paged full fetch; otherwise the change set
				// since that time is applied.
				String from = mEngine.getCloudConfig().getContactTime(
						AppInitializer.userId);

				if (from.equals("")) {
					contactSlowSync(context, activityFlag);
				} else {

					contactSync(from, context, activityFlag);
				}
				//从本地数据库获得相关数据并返回,刷新界面
				getContact();
				// getContact, just above, refreshes contactNum, contact and isNewContact from the
				// local database, and may first send a delete request for locally deleted
				// contacts, before the totals are reported here.
				mEngine.getContactCount(contactNum, contact,
						isNewContact);
			}
	}

	private void getContact() {// 本地已经保存的联系人数量根据是否为新版本区分

		// All three fields are reset before the reload, so a previous call's count cannot leak
		// into this report when no rows are found.
		isNewContact = false;
		contactNum = 0;
		contact = new ArrayList<Map<String,String>>();
		// Rows marked "D" in serverStatus are left out of the list that is reported.
		String selection1 = "serverStatus <> ?";
		String[] selectionArgs1 = new String[] { "D" };
		contact = mEngine.getDbAdapter().getBackupContact(selection1,
				selectionArgs1, null, null, null);

			// 同步删除云端已经删除的数据
			if (!mEngine.getDbAdapter().getDeleteContacts().isEmpty()) {
				// getDeleteContacts is called again for the array size, for every loop test and
				// for each element; the array length comes from this first call.
				String[] deleteIdsArray = new String[mEngine.getDbAdapter()
						.getDeleteContacts().size()];
				for (int i = 0; i < mEngine.getDbAdapter().getDeleteContacts()
						.size(); i++) {
					deleteIdsArray[i] = (String) ((Map) mEngine.getDbAdapter().getDeleteContacts().get(i)).get("id");
				}
				DeleteServerContactsRequest deleteServerContactsRequest = new DeleteServerContactsRequest();
				deleteServerContactsRequest.setIds(deleteIdsArray);
				deleteServerContactsRequest.encoding();
				deleteContacts(deleteServerContactsRequest, 123123123);
			}
		// The count depends on the first row's name, trimmed and split on "-". Two parts: the
		// count is the number of rows. Three parts: it is read from the third part up to its first
		// dot, e.g. "x-y-120.vcf" gives "120.vcf", then 120, and isNewContact becomes true. Any
		// other number of parts leaves the count at 0.
		if (!contact.isEmpty()) {
			String[] name = contact.get(0).get("name").trim().split("-");
			if (name.length == 2) {// 旧版本备份
				isNewContact = false;
				contactNum = contact.size();
			} else if (name.length == 3) {
				isNewContact = true;
				contactNum = Integer.valueOf(name[2].substring(0,
						name[2].indexOf(".")));
			}
		}
	}

	/**
	 * 同步联系人
	 */
	private void contactSync(String from, Context context, int activityFlag) {
		// Asks the server which address-book backup ids were added, updated or deleted since from.
		ContactGetChangeReqeust changeReqeust = new ContactGetChangeReqeust();
		changeReqeust.setFrom(from);
		changeReqeust.setType("baddressbook");
		changeReqeust.encoding();
		try {
			JSONObject changeResponse = mSapiHandler.request(changeReqeust);
			// Every step below needs a valid change set; on an error response nothing changes
			// locally and the saved contact time stays as it was.
			if (!jsonError(changeResponse, activityFlag)) {// 成功
				MediaChangeResponse changeSet = new MediaChangeResponse();
				changeSet.setMediaType("baddressbook");
				changeSet.decoding(changeResponse);

				// 2、用户已删除的联系人从本地数据库删除
				JSONArray dJson = changeSet.getDeleted();
				// Deleted ids are removed from the local contact table one by one.
				if (dJson != null && dJson.length() > 0) {
					for (int i = 0; i < dJson.length(); i++) {
						String id = dJson.getString(i);
						mEngine.getDbAdapter().deleteBackupContact(id);
					}
				}

				// 3、从云端获取添加的联系人列表，添加至数据库
				JSONArray aJson = changeSet.getAdded();
				// The change set holds only ids, so a second request fetches the full records of
				// the added contacts.
				if (aJson != null && aJson.length() > 0) {
					MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
					addRequest.setFrom(from);
					addRequest.setIds(aJson);
					addRequest.setType("baddressbook");
					addRequest.encoding();
					JSONObject addResponse = mSapiHandler.request(addRequest);
					if (addResponse != null) {
						if (!jsonError(addResponse, activityFlag)) {// 成功
							ContactBackupResponse response = new ContactBackupResponse();
							response.decoding(addResponse);
							List<Map<String, String>> aMetas = response.getDataList();
							for (Map<String, String> meta : aMetas) {
								// Each fetched record is stored with serverStatus "H" and
								// localStatus "N"; getContact later counts every row whose
								// serverStatus is not "D".
								meta.put("serverStatus", "H");
								meta.put("localStatus", "N");
								mEngine.getDbAdapter().insertContactBackup(
										meta);
							}
						}
					}

				}

				// 4、从云端获取已更新的联系人列表，更新至数据库
				JSONArray uJson = changeSet.getUpdated();
				// Updated contacts are fetched the same way and also written with
				// insertContactBackup, with the same two status values.
				if (uJson != null && uJson.length() > 0) {
					MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
					addRequest.setFrom(from);
					addRequest.setIds(changeSet.getUpdated());
					addRequest.setType("baddressbook");
					addRequest.encoding();
					JSONObject addResponse = mSapiHandler.request(addRequest);
					if (addResponse != null) {
						if (!jsonError(addResponse, activityFlag)) {// 成功
							ContactBackupResponse response = new ContactBackupResponse();
							response.decoding(addResponse);
							List<Map<String, String>> metas = response
									.getDataList();
							for (Map<String, String> meta : metas) {
								meta.put("serverStatus", "H");
								meta.put("localStatus", "N");
								mEngine.getDbAdapter().insertContactBackup(
										meta);
							}
						}

					}

				}

				// The new contact time comes from the change set and is saved after deletions,
				// additions and updates were handled; a failed fetch of added or updated records
				// does not stop this save.
				mEngine.getCloudConfig().saveContactTime(
						AppInitializer.userId,
						DateUtil.formatDateTimeUTC(changeSet.getTimeStamp()));
			}

		} catch (Exception e) {
			// On any exception the previous start time is stored again, so the next call asks for
			// the same changes.
			isException = true;
			mEngine.getCloudConfig().saveContactTime(AppInitializer.userId,
					from);
			e.printStackTrace();
		} finally {
			// Called on every path with an empty string, including after an error response or
			// exception.
			mEngine.getBackupContactResult("", activityFlag);
		}

	}

	/**
	 * 统计联系人
	 */
	@SuppressWarnings("unused")
	public void getContactCount(int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			controller.getLock().setPullBackUp(false);
			return;
		}
		// Counts backed-up contacts 100 per request. Example: pages of 100, 100 and 37 rows use
		// offsets 0, 100 and 200, sum to 237, and the 37-row page ends the loop.
		int offset = 0;
		int limit = 100;
		int contactCount = 0;
		boolean done = false;
		do {
			ContactGetRequest request = new ContactGetRequest();
			request.setOffset(offset);
			request.setLimit(limit);
			request.encoding();
			try {
				JSONObject mediaResponse = mSapiHandler.request(request);
				if (mediaResponse != null) {
					if (!jsonError(mediaResponse, activityFlag)) {// 无异常
						ContactBackupResponse response = new ContactBackupResponse();
						response.decoding(mediaResponse);
						List<Map<String, String>> contacts = response
								.getDataList();
						int mSize = contacts.size();
						contactCount += mSize;
						
						// A full page moves the offset to the next page; a shorter page is the
						// last one.
						if (mSize == limit) {
							offset += mSize;
						}
						if (mSize < limit) {
							done = true;
						}
					} else {
						// An error response ends the loop, as do a null response and an exception
						// below. This method does not log out.
						done = true;
					}
				} else {
					done = true;
				}
			} catch (Exception e) {
				done = true;
				e.printStackTrace();
			}
		} while (!done);
	}

	/**
	 * 慢同步联系人
	 */
	private void contactSlowSync(Context context, int activityFlag) {
		// Fetches every contact backup 100 at a time and stores each one; rows already in the
		// table are not cleared first.
		int offset = 0;
		int limit = 100;
		boolean done = false;
		do {
			ContactGetRequest request = new ContactGetRequest();
			request.setOffset(offset);
			request.setLimit(limit);
			request.encoding();
			try {
				JSONObject mediaResponse = mSapiHandler.request(request);
				if (mediaResponse != null) {
					if (!jsonError(mediaResponse, activityFlag)) {// 无异常
						ContactBackupResponse response = new ContactBackupResponse();
						response.decoding(mediaResponse);
						List<Map<String, String>> contacts = response
								.getDataList();
						int mSize = contacts.size();
						if (null != contacts && mSize > 0) {
							for (Map<String, String> contact : contacts) {
								contact.put("serverStatus", "H");
								contact.put("localStatus", "N");
								mEngine.getDbAdapter().insertContactBackup(
										contact);
							}
						}
						// Same page rule as getContactCount: exactly 100 rows means another page
						// at the next offset, fewer rows ends the loop.
						if (mSize == limit) {
							offset += mSize;
						}
						if (mSize < limit) {
							done = true;
						}
						// The saved time is updated after every page, so the last page that
						// succeeds decides the start point for the next fast sync; a failed page
						// clears it, so the next run fetches every page again.
						mEngine.getCloudConfig().saveContactTime(
								AppInitializer.userId,
								DateUtil.formatDateTimeUTC(Long.parseLong(response.getResponseTime())));
					} else {
						// An error or null response clears the saved contact time without setting
						// isException; only the exception branch below sets it.
						done = true;
						mEngine.getCloudConfig().saveContactTime(
								AppInitializer.userId, "");
					}
				} else {
					done = true;
					mEngine.getCloudConfig().saveContactTime(
							AppInitializer.userId, "");
				}
			} catch (Exception e) {
				isException = true;
				done = true;
				mEngine.getCloudConfig().saveContactTime(
						AppInitializer.userId, "");
				e.printStackTrace();
			}
		} while (!done);

	}

	/**
	 * 删除云端
	 * 
	 * @param request
	 */
	public void deleteContacts(Request request, int activityFlag) {

		// Callers must pass a DeleteServerContactsRequest.
		try {
			DeleteServerContactsRequest deleteServerContactsRequest = (DeleteServerContactsRequest) request;
			// An empty id array counts as done: the success callback runs and no request is sent.
			// The non-empty path does not call that callback.
			if (deleteServerContactsRequest.getIds().length <= 0) {
				mEngine.deleteServerContactsSuccess();
				return;
			}
			// No login or logout happens here; getContact calls this while the session from
			// getContactBackup's login is open.
			boolean isok = mSapiHandler.deleteRequest(request);
			// Local rows are removed only after the server reports success; on failure they
			// remain.
			if (isok) {
				String[] ids = deleteServerContactsRequest.getIds();
				for (int i = 0; i < ids.length; i++) {
					mEngine.getDbAdapter().deleteBackupContact(ids[i]);
				}
			}

		} catch (NotSupportedCallException e) {
			e.printStackTrace();
		} catch (NotAuthorizedCallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 备份短信
	 */
	public synchronized void getSMSBackup(Context context, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// A failed login only clears the pull-backup lock flag.
		if (!loginResult) {
			controller.getLock().setPullBackUp(false);
			return;
		}

		// After login a single SMS page is fetched; this method does not log out.
		smsSlowSync(context, activityFlag);

	}

	/**
	 * 慢同步短信
	 */
	private void smsSlowSync(Context context, int activityFlag) {
		// One request is sent, for the first 100 SMS backups at offset 0; there is no loop for
		// later pages.
		int offset = 0;
		int limit = 100;
		SMSGetRequest request = new SMSGetRequest();
		request.setOffset(offset);
		request.setLimit(limit);
		request.encoding();
		try {
			JSONObject mediaResponse = mSapiHandler.request(request);
			if (mediaResponse != null) {
				if (!jsonError(mediaResponse, activityFlag)) {// 无异常
					// The raw response JSON is handed over as a string; an error response, a null
					// response or an exception all report an empty string instead.
					mEngine.smsSyneResult(mediaResponse.toString());

				} else {// 异常
					mEngine.smsSyneResult("");
				}
			} else {// 出现未知异常
				mEngine.smsSyneResult("");
			}
		} catch (Exception e) {
			isException = true;
			mEngine.smsSyneResult("");
			e.printStackTrace();
		}
	}

	/**
	 * 同步空间
	 * 
	 * @param type
	 *            媒体类型picture,video,music,file,encrypt
	 * @param context
	 * @param activityFlag
	 */
	public synchronized void getSynFile(String type, Context context,
			int activityFlag) {

		// As in getBackup, only a timestamp set during this call may be saved.
		utzTime = null;

		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			controller.getLock().setPullBackUp(false);
			return;
		}

		// Only an empty sync time triggers a fetch; with a saved time the method goes straight to
		// the finally block. Example: saved time "" fetches all pages of the given type; any other
		// saved value fetches nothing.
		String from = mEngine.getCloudConfig().getSynTime(AppInitializer.userId);

		try {

			if (from.equals("")) {
				getSynMediaFile(type, context, activityFlag);
			}

			// The save runs only when utzTime was assigned during this call; getSynMediaFile does
			// not assign it.
			if (!isException) {
				if (null != utzTime) {
					// 记录时间戳
					mEngine.getCloudConfig().saveSynTime(
							AppInitializer.userId, utzTime);
				}
			}

		} catch (Exception e) {
			// getSynMediaFile catches its own exceptions, so this branch covers failures of the
			// calls made here directly; it restores the previous sync time.
			e.printStackTrace();
			mEngine.getCloudConfig().saveSynTime(AppInitializer.userId, from);
		} finally {
			// Runs on every path after login: clears the shared flag, reloads the sync-space list,
			// releases the pull lock flag and logs out.
			isException = false;
			mEngine.getMediaMetaSyn();
			controller.getLock().setPullBackUp(false);
			handlerLogout();
		}
	}

	// =====慢同步=====
	private void getFolderSlow(String type, int activityFlag)
			throws NotSupportedCallException, NotAuthorizedCallException,
			JSONException, IOException {

		// Pages through the folder list 100 at a time. For each folder, isExitsBackups with
		// "folder" decides the write: true inserts the row with insertBackup, false updates it
		// with updateFolder.
		int offset = 0;
		boolean done = false;
		do {
			FolderGetRequest request = new FolderGetRequest();
			request.setLimit(100);
			request.setOffset(offset);
			request.setType(type);
			request.encoding();
			JSONObject folderResponse = mSapiHandler.request(request);

			// Debug output only when App.ISDEUG is set; it does not affect the sync.
			if (App.ISDEUG)
				Log.i("xxc", "慢同步 folderResponse=>" + folderResponse);
			if (folderResponse != null) {
				if (App.ISDEUG)
					Log.i("xxc",
							"慢同步 folderResponse.toString()=>"
									+ folderResponse.toString());
			}
			if (null != folderResponse) {
				if (!jsonError(folderResponse, activityFlag)) {

					FolderGetResponse response = new FolderGetResponse();
					response.decoding(folderResponse);
					ArrayList<MediaMeta> fMetas = (ArrayList<MediaMeta>) response
							.getList();
					int fSize = fMetas.size();
					if (fMetas != null && fSize > 0) {
						for (MediaMeta meta : fMetas) {
							if (mEngine.getDbAdapter().isExitsBackups(
									meta.getId(), "folder")) {
								mEngine.getDbAdapter().insertBackup(meta);
							} else {
								mEngine.getDbAdapter().updateFolder(meta);
							}
						}
					}
					// Example: 230 folders arrive as pages of 100, 100 and 30 at offsets 0, 100
					// and 200; the 30-item page ends the loop.
					if (fSize == 100) {
						offset += 100;
					}
					if (fSize < 100) {
						done = true;
					}
					// Overwritten on every page, so after the loop utzTime holds the response time
					// of the last page; getBackup stores it as the next fast-sync start.
					utzTime = DateUtil
							.formatDateTimeUTC(response.getResponseTime());
				} else {
					// An error response flags isException, which makes getBackup store the old
					// start time; a null response ends the loop without the flag.
					isException = true;
					done = true;
				}
			} else {
				done = true;
			}
		} while (!done);
	}

	// =====快同步=====

	public void getFolderFast(String from, String type, int activityFlag)
			throws NotSupportedCallException, NotAuthorizedCallException,
			JSONException, IOException {

		// One request returns the ids of folders deleted, added and updated since from.
		FolderGetChangeReqeust changeReqeust = new FolderGetChangeReqeust();
		changeReqeust.setFrom(from);
		changeReqeust.setType(type);
		changeReqeust.encoding();
		JSONObject changeResponse = mSapiHandler.request(changeReqeust);
		if (App.ISDEUG)
			Log.i("xxc", "快同步 changeResponse=>" + changeResponse);
		if (changeResponse != null) {
			if (App.ISDEUG)
				Log.i("xxc",
						"快同步 changeResponse.toString()=>"
								+ changeResponse.toString());
		}
		// All following steps run only when the change response is not an error.
		if (!jsonError(changeResponse, activityFlag)) {// 成功

			MediaChangeResponse changeSet = new MediaChangeResponse();
			changeSet.setMediaType("bfolder");
			changeSet.decoding(changeResponse);

			// 2、用户已删除的文件从本地数据库删除
			JSONArray dJson = changeSet.getDeleted();
			// Deleted folder ids are removed with deleteFolder.
			if (dJson != null && dJson.length() > 0) {
				for (int i = 0; i < dJson.length(); i++) {
					String id = dJson.getString(i);
					mEngine.getDbAdapter().deleteFolder(id);
				}
			}

			// 3、从云端获取添加的文件夹列表，添加至数据库
			JSONArray aJson = changeSet.getAdded();
			// Added ids are resolved to full folder records by a second request of type "bfolder";
			// the isExitsBackups rule from getFolderSlow picks insert or update.
			if (aJson != null && aJson.length() > 0) {
				MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
				addRequest.setFrom(from);
				addRequest.setIds(aJson);
				addRequest.setType("bfolder");
				addRequest.encoding();
				JSONObject addResponse = mSapiHandler.request(addRequest);
				if (addResponse != null) {
					if (!jsonError(addResponse, activityFlag)) {// 成功
						FolderGetResponse response = new FolderGetResponse();
						response.decoding(addResponse);
						ArrayList<MediaMeta> aMetas = (ArrayList<MediaMeta>) response
								.getList();
						for (MediaMeta meta : aMetas) {
							if (mEngine.getDbAdapter().isExitsBackups(
									meta.getId(), "folder")) {
								mEngine.getDbAdapter().insertBackup(meta);
							} else {
								mEngine.getDbAdapter().updateFolder(meta);
							}
						}
					}
				}

			}

			// 4、从云端获取已更新的文件夹列表，更新至数据库
			JSONArray uJson = changeSet.getUpdated();
			// Updated ids go through the same request and the same insert-or-update rule.
			if (uJson != null && uJson.length() > 0) {
				MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
				addRequest.setFrom(from);
				addRequest.setIds(changeSet.getUpdated());
				addRequest.setType("bfolder");
				addRequest.encoding();
				JSONObject addResponse = mSapiHandler.request(addRequest);
				if (addResponse != null) {
					if (!jsonError(addResponse, activityFlag)) {// 成功
						FolderGetResponse response = new FolderGetResponse();
						response.decoding(addResponse);
						ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) response
								.getList();
						for (MediaMeta meta : metas) {
							if (mEngine.getDbAdapter().isExitsBackups(
									meta.getId(), "folder")) {
								mEngine.getDbAdapter().insertBackup(meta);
							} else {
								mEngine.getDbAdapter().updateFolder(meta);
							}
						}
					}

				}

			}

			// The change-set timestamp becomes utzTime once the main change request succeeded,
			// even if a follow-up fetch for added or updated folders returned an error, because
			// those failures do not set isException.
			utzTime = DateUtil.formatDateTimeUTC(changeSet.getTimeStamp());
		}
	}

	// =====慢同步=====
	/**
	 * 获取媒体文件列表
	 * 
	 * @param type
	 *            媒体文件类型bpicture,bvideo,bmusic,bfile
	 * @param context
	 * @param activityFlag
	 */
	private void getBackupMediaFile(String type, Context context,
			int activityFlag) throws NotSupportedCallException,
			NotAuthorizedCallException, JSONException, IOException {
		// Slow path for one media type: pages of 100, each item inserted or updated in the backup
		// table.
		int offset = 0;
		boolean done = false;
		do {
			MediaGetRequest mediaGetRequest = new MediaGetRequest();
			mediaGetRequest.setLimit(100);
			mediaGetRequest.setOffset(offset);
			mediaGetRequest.setType(type);
			mediaGetRequest.encoding();
			JSONObject mediaResponse = mSapiHandler.request(mediaGetRequest);
			if (mediaResponse != null) {
				if (!jsonError(mediaResponse, activityFlag)) {// 无异常
					// mType drops the leading character: "bpicture" gives "picture", the type
					// checked by isExitsBackups; the response parser is told type plus "s", e.g.
					// "bpictures".
					String mType = type.substring(1, type.length());
					MediaGetResponse media = new MediaGetResponse();
					media.setMediaType(type + "s");
					media.decoding(mediaResponse);
					ArrayList<MediaMeta> mMetas = (ArrayList<MediaMeta>) media
							.getDataList();
					int mSize = mMetas.size();
					if (mMetas != null && mSize > 0) {
						for (MediaMeta meta : mMetas) {
							if (mEngine.getDbAdapter().isExitsBackups(
									meta.getId(), mType)) {
								// Newly inserted items only: a file whose name maps to media type
								// "sms" gets fixed action, task type and done values and its id as
								// index, and a DownloadTask for it is started on taskEngine.
								mEngine.getDbAdapter().insertBackup(meta);
								// type still has its "b" prefix here, so this compares against
								// "bfile", as the fast variant does.
								if (type.equals("bfile")) {
									if (!WoCloudUtils.isNullOrEmpty(meta.getName())) {
										String fileType = WoCloudUtils.getMediaType(meta.getName());
										if (!WoCloudUtils.isNullOrEmpty(fileType)) {
											
											if (fileType.equals("sms")) {
												meta.setAction(101);
												meta.setTaskType(204);
												meta.setDone(301);
												meta.setIndex(meta.getId());
												DownloadTask task = new DownloadTask(
														taskEngine, meta,
														context, activityFlag);
												taskEngine.runTaskNew(task);
											}
										}
									}
								}
							} else {
								// Items for which isExitsBackups returns false are updated in
								// place and never start a download here.
								mEngine.getDbAdapter().updateBackup(meta);
							}

						}
					}

					// Same paging rule as the other loops: exactly 100 items means more may
					// follow, fewer means the end. A null or jsonError result ends the loop.
					if (mSize == 100) {
						offset += mSize;
					}
					if (mSize < 100) {
						done = true;
					}
				} else {
					// An error or null response sets isException, so getBackup keeps the old start
					// time; unlike getFolderSlow, a null response is flagged too.
					isException = true;
					done = true;
				}
			} else {
				isException = true;
				done = true;
			}
		} while (!done);
	}

	// =====快同步=====
	private void getBackupMediaFile(String from, String type, Context context,
			int activityFlag) throws NotSupportedCallException,
			NotAuthorizedCallException, JSONException, IOException {

		// Fast path for one media type: a change set since from, then full records for added and
		// updated ids.
		MediaGetChangeRequest changeRequest = new MediaGetChangeRequest();
		changeRequest.setFrom(from);
		changeRequest.setType(type);
		changeRequest.encoding();
		JSONObject changeResponse = mSapiHandler.request(changeRequest);
		if (changeResponse != null) {
			// An error or null change response returns without a trace: this method sets neither
			// isException nor utzTime, so getBackup still saves the folder timestamp when a media
			// change request fails without throwing.
			if (!jsonError(changeResponse, activityFlag)) {// 成功
				String mType = type.substring(1, type.length());
				MediaChangeResponse changeSet = new MediaChangeResponse();
				// The change-set parser gets the type as it is, while the record parsers below get
				// type plus "s".
				changeSet.setMediaType(type);
				changeSet.decoding(changeResponse);

				// 2、用户已删除的文件从本地数据库删除
				JSONArray dJSon = changeSet.getDeleted();
				if (dJSon != null && dJSon.length() > 0) {
					for (int i = 0; i < dJSon.length(); i++) {
						String id = dJSon.getString(i);
						// Deleted ids are removed from the backup table with deleteBackup.
						mEngine.getDbAdapter().deleteBackup(id);
					}
				}

				// 3、从云端获取新增的媒体文件列表，添加至数据库
				JSONArray aJSon = changeSet.getAdded();
				if (aJSon != null && aJSon.length() > 0) {
					MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
					addRequest.setFrom(from);
					addRequest.setIds(aJSon);
					addRequest.setType(type);
					addRequest.encoding();
					JSONObject addResponse = mSapiHandler.request(addRequest);
					if (addResponse != null) {
						if (!jsonError(addResponse, activityFlag)) {// 成功
							MediaGetResponse media = new MediaGetResponse();
							media.setMediaType(type + "s");
							media.decoding(addResponse);
							ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
									.getDataList();
							if (null != metas && metas.size() > 0) {
								for (MediaMeta meta : metas) {
									// mType, the type without its first character, is the type
									// used for the existence check that picks insert or update.
									if (mEngine.getDbAdapter().isExitsBackups(meta.getId(), mType)) {
										mEngine.getDbAdapter()
												.insertBackup(meta);
									} else {
										mEngine.getDbAdapter().updateBackup(
												meta);
									}

									// For added items the "sms" check runs after either write, so
									// an added file that was updated rather than inserted can
									// still start a DownloadTask.
									if (type.equals("bfile")) {
										if (!WoCloudUtils.isNullOrEmpty(meta.getName())) {
											String fileType = WoCloudUtils.getMediaType(meta.getName());
											
											if (fileType.equals("sms")) {
												meta.setAction(101);
												meta.setTaskType(204);
												meta.setDone(301);
												meta.setIndex(meta.getId());
												DownloadTask task = new DownloadTask(
														taskEngine, meta,
														context, activityFlag);
												taskEngine.runTaskNew(task);
											}
										}
									}
								}
							}

						}
					}
				}

				// 4、从云端获取已更新的媒体文件列表，更新至数据库
				JSONArray uJSon = changeSet.getUpdated();
				// Updated ids are fetched and written like the added ones, without the download
				// step.
				if (uJSon != null && uJSon.length() > 0) {
					MediaGetChangeSignRequest addRequest = new MediaGetChangeSignRequest();
					addRequest.setFrom(from);
					addRequest.setIds(uJSon);
					addRequest.setType(type);
					addRequest.encoding();
					JSONObject addResponse = mSapiHandler.request(addRequest);
					if (addResponse != null) {
						if (!jsonError(addResponse, activityFlag)) {// 成功
							MediaGetResponse media = new MediaGetResponse();
							media.setMediaType(type + "s");
							media.decoding(addResponse);
							ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
									.getDataList();
							if (null != metas && metas.size() > 0) {
								for (MediaMeta meta : metas) {
									if (mEngine.getDbAdapter().isExitsBackups(
											meta.getId(), mType)) {
										mEngine.getDbAdapter()
												.insertBackup(meta);
									} else {
										mEngine.getDbAdapter().updateBackup(
												meta);
									}

								}
							}
						}

					}

				}
			}
		}
	}

	// =====慢同步=====
	/**
	 * 获取同步空间媒体文件内容列表
	 * 
	 * @param type
	 *            媒体文件类型picture,video,music,file
	 * @param context
	 * @param activityFlag
	 */
	private void getSynMediaFile(String type, Context context, int activityFlag) {
		// Slow fetch for the sync space, which has its own tables: isExitsSyn, insertSyn and
		// updateSyn all take the plain type such as "picture".
		int offset = 0;
		boolean done = false;
		do {
			MediaGetRequest mediaGetRequest = new MediaGetRequest();
			mediaGetRequest.setLimit(100);
			mediaGetRequest.setOffset(offset);
			mediaGetRequest.setType(type);
			mediaGetRequest.encoding();
			try {
				JSONObject mediaResponse = mSapiHandler
						.request(mediaGetRequest);
				if (mediaResponse != null) {
					if (!jsonError(mediaResponse, activityFlag)) {// 无异常
						// Sync types have no prefix to strip, so mType equals type.
						String mType = type;
						MediaGetResponse media = new MediaGetResponse();
						media.setMediaType(type + "s");
						media.decoding(mediaResponse);
						ArrayList<MediaMeta> mMetas = (ArrayList<MediaMeta>) media
								.getDataList();
						int mSize = mMetas.size();
						if (null != mMetas && mSize > 0) {
							for (MediaMeta meta : mMetas) {
								if (mEngine.getDbAdapter().isExitsSyn(
										meta.getId(), mType)) {
									mEngine.getDbAdapter()
											.insertSyn(meta, mType);
									
									// As in the backup variant, only newly inserted files named as
									// "sms" files start a DownloadTask; the check is against
									// "file" since sync types have no prefix.
									if (type.equals("file")) {
										if (!WoCloudUtils.isNullOrEmpty(meta.getName())) {
											String fileType = WoCloudUtils.getMediaType(meta.getName());
											if (!WoCloudUtils.isNullOrEmpty(fileType)) {
												
												if (fileType.equals("sms")) {
													meta.setAction(101);
													meta.setTaskType(204);
													meta.setDone(301);
													meta.setIndex(meta.getId());
													DownloadTask task = new DownloadTask(
															taskEngine, meta,
															context, activityFlag);
													taskEngine.runTaskNew(task);
												}
											}
										}
									}
								} else {
									mEngine.getDbAdapter()
											.updateSyn(meta, mType);
								}
							}
						}
						// Same page rule: 100 items means another page, fewer ends the loop.
						if (mSize == 100) {
							offset += mSize;
						}
						if (mSize < 100) {
							done = true;
						}
					} else {
						// Error and null responses end the loop without setting isException; only
						// an exception sets it, and it also clears the saved sync time.
						done = true;
					}
				} else {
					done = true;
				}
			} catch (Exception e) {
				isException = true;
				done = true;
				mEngine.getCloudConfig().saveSynTime(AppInitializer.userId, "");
				e.printStackTrace();
			}
		} while (!done);
	}

	/**
	 * 删除云端的文件夹、图片、视频、文件
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void backupDelete(Request request, int activityFlag) {

		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.deleteBackupResult(null);
			return;
		}
		// Callers must pass a BackupDeleteRequest whose source lists the selected items. They are
		// scanned from last to first, so each id list holds ids in reverse order.
		List<MediaMeta> list = ((BackupDeleteRequest) request).getSource();
		List<Integer> bfolderids = new ArrayList<Integer>();
		List<Integer> bpictureids = new ArrayList<Integer>();
		List<Integer> bvideoids = new ArrayList<Integer>();
		List<Integer> bfileids = new ArrayList<Integer>();
		int size = list.size();
		for (int i = size; i > 0; i--) {
			MediaMeta meta = list.get(i - 1);
			// Grouping by mediatype covers "folder", "picture", "video" and "file"; items of any
			// other type are ignored. Ids are parsed as int, and only file ids are checked for
			// null first.
			if (meta.getMediatype().equals("folder")) {
				bfolderids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("picture")) {
				bpictureids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("video")) {
				bvideoids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("file")) {
				if (null != meta.getId()) {
					bfileids.add(Integer.parseInt(meta.getId()));
				}
			}
		}

		// One delete request per non-empty group, in the order picture, video, file, folder, each
		// reporting its own result. Example: two pictures and one folder give two requests and two
		// callbacks.
		if (bpictureids.size() > 0) {
			BackupDeleteRequest deleteFolderRequest = new BackupDeleteRequest();
			deleteFolderRequest.setIds(bpictureids);
			deleteFolderRequest.setType("bpicture");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					// Local rows go only after the server confirms; a failed group keeps its rows
					// and the later groups still run.
					for (Integer id : bpictureids) {
						mEngine.getDbAdapter().deleteBackup(id.toString());
					}
					mEngine.deleteBackupResult("删除成功");
				} else {
					mEngine.deleteBackupResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteBackupResult("删除失败");
				e.printStackTrace();
			}

		}

		if (bvideoids.size() > 0) {
			BackupDeleteRequest deleteFolderRequest = new BackupDeleteRequest();
			deleteFolderRequest.setIds(bvideoids);
			deleteFolderRequest.setType("bvideo");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					for (Integer id : bvideoids) {
						mEngine.getDbAdapter().deleteBackup(id.toString());
					}
					mEngine.deleteBackupResult("删除成功");
				} else {
					mEngine.deleteBackupResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteBackupResult("删除失败");
				e.printStackTrace();
			}

		}
		if (bfileids.size() > 0) {
			BackupDeleteRequest deleteFolderRequest = new BackupDeleteRequest();
			deleteFolderRequest.setIds(bfileids);
			deleteFolderRequest.setType("bfile");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					// For files the success callback sits inside the loop, so it runs once per
					// deleted id.
					for (Integer id : bfileids) {
						mEngine.getDbAdapter().deleteBackup(id.toString());
						mEngine.deleteBackupResult("删除成功");
					}
				} else {
					mEngine.deleteBackupResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteBackupResult("删除失败");
				e.printStackTrace();
			}
		}
		if (bfolderids.size() > 0) {
			BackupDeleteRequest deleteFolderRequest = new BackupDeleteRequest();
			deleteFolderRequest.setIds(bfolderids);
			deleteFolderRequest.setType("bfolder");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					for (Integer id : bfolderids) {
						// Folder rows are removed with deleteFolder rather than deleteBackup.
						mEngine.getDbAdapter().deleteFolder(id.toString());

					}
					mEngine.deleteBackupResult("删除成功");
				} else {
					mEngine.deleteBackupResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteBackupResult("删除失败");
				e.printStackTrace();
			}
		}
		// Logout runs once after all groups, whatever their results.
		handlerLogout();

	}

	/**
	 * 取消云端收藏
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void CollectionCancel(Request request, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// A failed login is reported with the same message as a failed request.
		if (!loginResult) {
			mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);
			return;
		}

		// Grouping as in backupDelete, with a fifth group for "music"; requests go out in the
		// order picture, video, music, file, folder.
		List<MediaMeta> list = ((CollectionCancelRequest) request).getSource();
		List<Integer> bfolderids = new ArrayList<Integer>();
		List<Integer> bpictureids = new ArrayList<Integer>();
		List<Integer> bvideoids = new ArrayList<Integer>();
		List<Integer> bfileids = new ArrayList<Integer>();
		List<Integer> bmusic = new ArrayList<Integer>();
		int size = list.size();
		for (int i = size; i > 0; i--) {
			MediaMeta meta = list.get(i - 1);
			if (meta.getMediatype().equals("folder")) {
				bfolderids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("picture")) {
				bpictureids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("video")) {
				bvideoids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("music")) {
				bmusic.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("file")) {
				if (null != meta.getId()) {
					bfileids.add(Integer.parseInt(meta.getId()));
				}
			}
		}

		if (bpictureids.size() > 0) {
			CollectionCancelRequest collectionFolderRequest = new CollectionCancelRequest();
			collectionFolderRequest.setIds(bpictureids);
			collectionFolderRequest.setType("bpicture");
			collectionFolderRequest.encoding();

			try {
				// The cancel request is sent with deleteRequest, whose boolean result decides
				// success.
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					// On success each matching MediaMeta in the caller's list is changed in place
					// to markStatus "N" and written with updateBackup, so the caller's objects
					// show the new state without a reload. Matching compares parsed numeric ids.
					for (Integer id : bpictureids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("N");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("取消收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅",
							activityFlag);
				}
			} catch (Exception e) {
				mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}
		}

		if (bvideoids.size() > 0) {
			CollectionCancelRequest collectionFolderRequest = new CollectionCancelRequest();
			collectionFolderRequest.setIds(bvideoids);
			collectionFolderRequest.setType("bvideo");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bvideoids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("N");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("取消收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅",
							activityFlag);
				}
			} catch (Exception e) {
				mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);

				e.printStackTrace();
			}

		}
		
		
		if (bmusic.size() > 0) {
			CollectionCancelRequest collectionFolderRequest = new CollectionCancelRequest();
			collectionFolderRequest.setIds(bmusic);
			collectionFolderRequest.setType("bmusic");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bmusic) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("N");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("取消收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅",
							activityFlag);
				}
			} catch (Exception e) {
				mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);

				e.printStackTrace();
			}

		}
		
		if (bfileids.size() > 0) {
			CollectionCancelRequest collectionFolderRequest = new CollectionCancelRequest();
			collectionFolderRequest.setIds(bfileids);
			collectionFolderRequest.setType("bfile");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bfileids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("N");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("取消收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅",
							activityFlag);
				}
			} catch (Exception e) {
				mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);

				e.printStackTrace();
			}
		}

		if (bfolderids.size() > 0) {
			CollectionCancelRequest collectionFolderRequest = new CollectionCancelRequest();
			collectionFolderRequest.setIds(bfolderids);
			collectionFolderRequest.setType("bfolder");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bfolderids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("N");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("取消收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅",
							activityFlag);
				}
			} catch (Exception e) {
				mEngine.CollectionResult("取消收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}
		}
		handlerLogout();

	}

	/**
	 * 云端收藏
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void Collection(Request request, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// Mirrors CollectionCancel with the same grouping and order, but sets markStatus "Y"; the
		// request is also sent with deleteRequest and its boolean decides the outcome.
		if (!loginResult) {
			mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
			return;
		}

		List<MediaMeta> list = ((CollectionRequest) request).getSource();
		List<Integer> bfolderids = new ArrayList<Integer>();
		List<Integer> bpictureids = new ArrayList<Integer>();
		List<Integer> bvideoids = new ArrayList<Integer>();
		List<Integer> bfileids = new ArrayList<Integer>();
		List<Integer> bmusic = new ArrayList<Integer>();
		int size = list.size();
		for (int i = size; i > 0; i--) {
			MediaMeta meta = list.get(i - 1);
			if (meta.getMediatype().equals("folder")) {
				bfolderids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("picture")) {
				bpictureids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("video")) {
				bvideoids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("music")) {
				bmusic.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("file")) {
				if (null != meta.getId()) {
					bfileids.add(Integer.parseInt(meta.getId()));
				}
			}
		}
		if (bpictureids.size() > 0) {
			CollectionRequest collectionFolderRequest = new CollectionRequest();
			collectionFolderRequest.setIds(bpictureids);
			collectionFolderRequest.setType("bpicture");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bpictureids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("Y");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
					
				}
			} catch (Exception e) {
				mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}
		}

		if (bvideoids.size() > 0) {
			CollectionRequest collectionFolderRequest = new CollectionRequest();
			collectionFolderRequest.setIds(bvideoids);
			collectionFolderRequest.setType("bvideo");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bvideoids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("Y");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("收藏成功", activityFlag);
					
				} else {
					mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
					
				}
			} catch (Exception e) {
				mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}

		}

		if (bmusic.size() > 0) {
			// Console output for the music group only; it does not change the result.
			System.out.println("进入收藏接口收藏music");
			CollectionRequest collectionFolderRequest = new CollectionRequest();
			collectionFolderRequest.setIds(bmusic);
			collectionFolderRequest.setType("bmusic");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bmusic) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("Y");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("收藏成功", activityFlag);
					
				} else {
					mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
					
				}
			} catch (Exception e) {
				mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}

		}
		
		if (bfileids.size() > 0) {
			CollectionRequest collectionFolderRequest = new CollectionRequest();
			collectionFolderRequest.setIds(bfileids);
			collectionFolderRequest.setType("bfile");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bfileids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("Y");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("收藏成功", activityFlag);
					
				} else {
					mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
					
				}
			} catch (Exception e) {
				mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}
		}

		if (bfolderids.size() > 0) {
			CollectionRequest collectionFolderRequest = new CollectionRequest();
			collectionFolderRequest.setIds(bfolderids);
			collectionFolderRequest.setType("bfolder");
			collectionFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler
						.deleteRequest(collectionFolderRequest);
				if (isok) {
					for (Integer id : bfolderids) {
						for (MediaMeta meta : list) {
							if (id.intValue() == Integer.parseInt(meta.getId())) {
								meta.setMarkStatus("Y");
								mEngine.getDbAdapter().updateBackup(meta);
							}
						}
					}
					mEngine.CollectionResult("收藏成功", activityFlag);
				} else {
					mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
					
				}
			} catch (Exception e) {
				mEngine.CollectionResult("收藏失败，请保持网络状态通畅", activityFlag);
				e.printStackTrace();
			}
		}
		handlerLogout();

	}

	/**
	 * 上传二维码获取云地址命令
	 * 
	 */
	public void twoDimensional(Request request, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// A failed login gets the same failure message as every other failure path, with no meta.
		if (!loginResult) {
			mEngine.twoDimensionalResult("保存到云端失败，请检查文件是否可下载",
					null, activityFlag);
			return;
		}

		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				// The response must carry an "id"; that single id is wrapped in a one-element
				// JSONArray and its record is fetched with a "bfile" request that has no start
				// time set.
				if (response.has("id")) {
					JSONArray ids = new JSONArray();
					ids.put(String.valueOf(response.getString("id")));
					MediaGetChangeSignRequest getMeta = new MediaGetChangeSignRequest();
					getMeta.setIds(ids);
					getMeta.setType("bfile");
					getMeta.encoding();
					JSONObject getResponse = mSapiHandler.request(getMeta);
					if (null != getResponse) {
						if (!jsonError(getResponse, activityFlag)) {// 无异常
							MediaGetResponse media = new MediaGetResponse();
							media.setMediaType("bfiles");
							media.decoding(getResponse);
							ArrayList<MediaMeta> metas = (ArrayList<MediaMeta>) media
									.getDataList();
							// Only the first record returned is used, both for the message and for
							// the meta passed on.
							mEngine.twoDimensionalResult("正在保存 "
									+ metas.get(0).getName() + " 到服务器，请稍后查看", metas.get(0),
									activityFlag);

						}
					} else {
						mEngine.twoDimensionalResult("保存到云端失败，请检查文件是否可下载",
								null, activityFlag);
					}
				} else {
					mEngine.twoDimensionalResult("保存到云端失败，请检查文件是否可下载",
							null, activityFlag);

				}
			} else {
				mEngine.twoDimensionalResult("保存到云端失败，请检查文件是否可下载", null,
						activityFlag);

			}
		} catch (Exception e) {
			mEngine.twoDimensionalResult("保存到云端失败，请检查文件是否可下载", null,
					activityFlag);
			e.printStackTrace();
		}

		handlerLogout();

	}

	/**
	 * 删除同步空间的图片、视频、文件
	 * 
	 * @param request
	 * @param type
	 * @param activityFlag
	 */
	public void synDelete(Request request, String type, int activityFlag) {

		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.deleteSynResult(null);
			return;
		}
		// Sync-space variant of backupDelete: there is no folder group, and the request types have
		// no "b" prefix.
		List<MediaMeta> list = ((SynDeleteRequest) request).getSource();
		List<Integer> bpictureids = new ArrayList<Integer>();
		List<Integer> bvideoids = new ArrayList<Integer>();
		List<Integer> bfileids = new ArrayList<Integer>();
		int size = list.size();
		for (int i = size; i > 0; i--) {
			MediaMeta meta = list.get(i - 1);
			if (meta.getMediatype().equals("picture")) {
				bpictureids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("video")) {
				bvideoids.add(Integer.parseInt(meta.getId()));
			}
			if (meta.getMediatype().equals("file")) {
				if (null != meta.getId()) {
					bfileids.add(Integer.parseInt(meta.getId()));
				}
			}
		}

		if (bpictureids.size() > 0) {
			SynDeleteRequest deleteFolderRequest = new SynDeleteRequest();
			deleteFolderRequest.setIds(bpictureids);
			deleteFolderRequest.setType("picture");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					for (Integer id : bpictureids) {
						// Local rows are removed with the type argument passed by the caller for
						// every group, not with the group's own type.
						mEngine.getDbAdapter().deleteSyn(id.toString(), type);
					}
					mEngine.deleteSynResult("删除成功");
				} else {
					mEngine.deleteSynResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteSynResult("删除失败");
				e.printStackTrace();
			}

		}

		if (bvideoids.size() > 0) {
			SynDeleteRequest deleteFolderRequest = new SynDeleteRequest();
			deleteFolderRequest.setIds(bvideoids);
			deleteFolderRequest.setType("video");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					for (Integer id : bvideoids) {
						mEngine.getDbAdapter().deleteSyn(id.toString(), type);
					}
					mEngine.deleteSynResult("删除成功");
				} else {
					mEngine.deleteSynResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteSynResult("删除失败");

				e.printStackTrace();
			}

		}
		if (bfileids.size() > 0) {
			SynDeleteRequest deleteFolderRequest = new SynDeleteRequest();
			deleteFolderRequest.setIds(bfileids);
			deleteFolderRequest.setType("file");
			deleteFolderRequest.encoding();

			try {
				boolean isok = mSapiHandler.deleteRequest(deleteFolderRequest);
				if (isok) {
					for (Integer id : bfileids) {
						mEngine.getDbAdapter().deleteSyn(id.toString(), type);
						// As for backup files, the file group's success callback runs once per
						// deleted id.
						mEngine.deleteSynResult("删除成功");
					}
				} else {
					mEngine.deleteSynResult("删除失败");
				}
			} catch (Exception e) {
				mEngine.deleteSynResult("删除失败");
				e.printStackTrace();
			}
		}
		handlerLogout();
	}

	/**
	 * 删除群组空间的文件
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void groupShareDelete(Request request, int activityFlag) {
		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.deleteGroupSpaceFileResult(null);
			return;

		}

		// All selected ids go into one request. The list is walked from last to first, so groupid
		// ends as the first item's value: for items a, b, c the loop visits c, b, a and keeps a's
		// group id. An empty list still sends a request with no ids and groupid "".
		List<MediaMeta> list = ((GroupSpaceDeleteRequest) request).getSource();
		List<Integer> ids = new ArrayList<Integer>();
		String groupid = "";
		int size = list.size();
		for (int i = size; i > 0; i--) {
			MediaMeta meta = list.get(i - 1);
			ids.add(Integer.parseInt(meta.getId()));
			groupid = meta.getGroupIdJson();
		}
		GroupSpaceDeleteRequest new_request = new GroupSpaceDeleteRequest();
		new_request.setIds(ids);
		new_request.setGroupID(groupid);
		new_request.encoding();

		try {
			// No local rows change here; the result message is followed, in the finally block, by
			// a null result on every path. This method does not log out.
			boolean isok = mSapiHandler.deleteRequest(new_request);
			if (isok) {
				mEngine.deleteGroupSpaceFileResult("删除成功");
			} else {
				mEngine.deleteGroupSpaceFileResult("删除文件失败，请检查文件是否为本人上传");
			}
		} catch (Exception e) {
			mEngine.deleteGroupSpaceFileResult("删除文件失败，请检查文件是否为本人上传");
			e.printStackTrace();
		}finally{
			mEngine.deleteGroupSpaceFileResult(null);
		}

	}

	/*
	 * 修改媒体文件名
	 */
	public void mediaRename(Request request, int activityFlag) {
		// The cast happens before login, so a wrong request type fails before anything is sent.
		BackupRenameRequest new_request = (BackupRenameRequest) request;
		String message = null;
		boolean loginResult = handlerLogin(activityFlag);

		if (!loginResult) {
			mEngine.renameSuc("修改失败");
			handlerLogout();
			return;
		}

		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {// 无异常
					// The local name changes only when the server accepted the rename.
					mEngine.getDbAdapter().rename(new_request.getId(),
							new_request.getBackupName());
					message = "修改成功，请刷新后查看！";
				} else {
					message = "修改失败";
				}
			} else {
				message = "修改失败";

			}
		} catch (Exception e) {
			message = "修改失败";
			handlerLogout();
			e.printStackTrace();
		} finally {
			// The message is reported on every path after login, and a second call with null
			// follows it.
			mEngine.renameSuc(message);
		}
		mEngine.renameSuc(null);
		handlerLogout();
	}

	/*
	 * 移动媒体文件
	 */
	public void mediaMove(Request request, int activityFlag) {
		BackupMoveRequest new_request = (BackupMoveRequest) request;
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.moveSuc("移动失败");
			handlerLogout();
			return;
		}

		try {
			JSONObject response = mSapiHandler.request(request);
			// On success every id in the request is moved locally to the target folder id, then
			// one success message is sent.
			if (!jsonError(response, activityFlag)) {
				for (int id : new_request.getIds()) {
					mEngine.getDbAdapter().move(new_request.getFolderId(), id);
				}
				mEngine.moveSuc("移动成功");
			}
		} catch (Exception e) {
			// Any exception is reported as a name clash in the target folder; both branches send
			// the same text, for folders and other types alike.
			if (new_request.getType().equals("bfolder")) {
				mEngine.moveSuc("目标目录已有同名文件，移动失败");
			} else {
				mEngine.moveSuc("目标目录已有同名文件，移动失败");
			}

			e.printStackTrace();
		} finally {
			// Logout runs on every path after a successful login.
			handlerLogout();
		}

	}

	/**
	 * Loads the recycle bin into the local database, then reports. The helpers also call
	 * getRecycleSuc in their finally blocks, so the callback fires more than once per call.
	 */
	public synchronized void getRecycle(int activityFlag) {
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			return;
		}

		getRecycleTime(activityFlag);
		mEngine.getRecycleSuc();

		handlerLogout();

	}

	private void getRecycleTime(int activityFlag) {
		String from = mEngine.getCloudConfig().getRecycleTime(
				AppInitializer.userId);
		// The second test repeats the first; a non-empty saved recycle time picks the change-set
		// path, an empty one the full paged fetch.
		if (!from.equals("") && from.length() != 0) {
			fastRecycle(from, activityFlag);
		} else {
			slowRecycle(activityFlag);
		}

	}

	public void slowRecycle(int activityFlag) {
		// Pages through the recycle bin 100 at a time. An item is inserted into the backup table
		// only when isExitsRecycle returns true for its recycle id; there is no update branch.
		int offset = 0;
		boolean done = false;
		do {
			try {
				RecycleGetRequest request = new RecycleGetRequest();
				request.setLimit(100);
				request.setOffset(offset);
				request.encoding();
				JSONObject response = mSapiHandler.request(request);
				if (null != response) {
					if (!jsonError(response, activityFlag)) {
						RecycleGetResponse getResponse = new RecycleGetResponse();
						getResponse.decoding(response);
						ArrayList<MediaMeta> dMetas = (ArrayList<MediaMeta>) getResponse
								.getList();
						int dSize = dMetas.size();
						if (null != dMetas && dSize > 0) {
							for (MediaMeta meta : dMetas) {
								if (mEngine.getDbAdapter().isExitsRecycle(
										meta.getRecycleid())) {
									meta.setFolderId("-2");// 标记从回收站获得
									mEngine.getDbAdapter().insertBackup(meta);
								}
							}
						}
						if (dSize == 100) {
							offset += dSize;
						}
						if (dSize < 100) {
							done = true;
						}
						// This local utzTime hides the field, so the timestamp shared with
						// getBackup is untouched; the recycle time is saved after every page,
						// leaving the last page's response time.
						String utzTime = DateUtil.formatDateTimeUTC(getResponse
								.getResponseTime());
						mEngine.getCloudConfig().saveRecycleTime(
								AppInitializer.userId, utzTime);
					} else {
						// An error or null response clears the saved recycle time, so the next
						// call starts a full fetch again.
						done = true;
						mEngine.getCloudConfig().saveRecycleTime(
								AppInitializer.userId, "");
					}
				} else {
					done = true;
					mEngine.getCloudConfig().saveRecycleTime(
							AppInitializer.userId, "");
				}
			} catch (Exception e) {
				done = true;
				// An exception logs out, clears the saved time and ends the loop.
				handlerLogout();
				mEngine.getCloudConfig().saveRecycleTime(AppInitializer.userId,
						"");
				e.printStackTrace();
			} finally {
				// Runs after each page, so the caller can be notified several times during one
				// fetch.
				mEngine.getRecycleSuc();
			}
		} while (!done);

	}

	public void fastRecycle(String from, int activityFlag) {

		try {
			// Asks for the recycle-bin changes since from.
			MediaGetChangeRequest changeRequest = new MediaGetChangeRequest();
			changeRequest.setFrom(from);
			changeRequest.setType("recycle");
			changeRequest.encoding();
			JSONObject response = mSapiHandler.request(changeRequest);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {

					MediaChangeResponse changeSet = new MediaChangeResponse();
					changeSet.setMediaType("recycle");
					changeSet.decoding(response);

					// 2、从本地数据库删除已被删除的媒体文件(更新状态)
					JSONArray dJSon = changeSet.getDeleted();
					if (dJSon != null && dJSon.length() > 0) {
						for (int i = 0; i < dJSon.length(); i++) {
							String id = dJSon.getString(i);
							// Ids reported as deleted are removed from the local recycle data with
							// deleteRecyle.
							mEngine.getDbAdapter().deleteRecyle(id);
						}
					}

					// 3、从云端获取新增的媒体文件列表，添加至数据库
					JSONArray aJSon = changeSet.getAdded();
					if (aJSon != null && aJSon.length() > 0) {
						// Added ids are resolved with a detail request that carries only the ids.
						RecycleGetChangeDetailRequest detailRequest = new RecycleGetChangeDetailRequest();
						detailRequest.setIds(aJSon);
						detailRequest.encoding();
						JSONObject responseJson = mSapiHandler
								.request(detailRequest);
						if (responseJson != null) {
							if (!jsonError(responseJson, activityFlag)) {// 成功
								RecycleGetResponse getResponse = new RecycleGetResponse();
								getResponse.decoding(responseJson);
								ArrayList<MediaMeta> dMetas = (ArrayList<MediaMeta>) getResponse
										.getList();
								if (dMetas != null & dMetas.size() > 0) {
									for (MediaMeta meta : dMetas) {
										// Each added item's backup row is first removed by its id;
										// isExitsRecycle then picks between inserting it and only
										// updating its recycle id.
										mEngine.getDbAdapter().deleteBackup(
												meta.getId());
										meta.setFolderId("-2");// 标记从回收站获得
										if (mEngine.getDbAdapter()
												.isExitsRecycle(
														meta.getRecycleid())) {
											mEngine.getDbAdapter()
													.insertBackup(meta);
										} else {
											mEngine.getDbAdapter()
													.updateRecycleId(
															meta.getId(),
															meta.getRecycleid());
										}

									}
								}

								// The recycle time moves forward only when there were added items
								// and their details were fetched without error; a change set with
								// only deletions leaves the old start time.
								String utzTime = DateUtil
										.formatDateTimeUTC(getResponse
												.getResponseTime());
								mEngine.getCloudConfig().saveRecycleTime(
										AppInitializer.userId, utzTime);
							}

						}

					}

				}

			}
		} catch (Exception e) {
			// An exception is only printed; the saved recycle time is not changed.
			e.printStackTrace();
		} finally {
			// Called on every path; logout follows.
			mEngine.getRecycleSuc();
		}
		handlerLogout();
	}

	public void recycleRestore(Request request, int activityFlag) {

		// Stays null when the response is an error response, and then null is what restoreSuc
		// receives.
		String message = null;
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.restoreSuc("恢复失败");
			return;
		}

		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {
					// The server's data.status decides the result: 0 removes the restored ids from
					// the local recycle data and reports success; 1, 2 and 3 map to missing file,
					// missing target folder and name clash; anything else is a generic failure.
					int status = response.getJSONObject("data").getInt("status");
					// 更新本地数据库
					if (status == 0) {
						for (Integer id : ((RecycleRestoreRequest) request)
								.getIds()) {
							mEngine.getDbAdapter().deleteRecyle(
									String.valueOf(id));
						}

						message = "恢复成功";
						// Elsewhere in this class the pull-backup flag is only cleared; this is
						// the one place it is set to true.
						controller.getLock().setPullBackUp(true);
					} else if (status == 1) {
						message = "文件不存在";
					} else if (status == 2) {
						message = "恢复到的文件夹不存在";
					} else if (status == 3) {
						message = "恢复到的文件夹中存在重名文件或文件夹";
					} else {
						message = "恢复失败";
					}

				}

			} else {
				message = "恢复失败";
			}
		} catch (Exception e) {
			message = "恢复失败";
			handlerLogout();
			e.printStackTrace();
		} finally {
			// The message is reported on every path after a successful login.
			mEngine.restoreSuc(message);
		}

	}

	public void recycleDelete(Request request, int activityFlag) {
		String message = null;
		RecycleDeleteRequest delRequest = (RecycleDeleteRequest) request;
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.deleteRecycleReuslt("删除失败");
			return;
		}

		try {
			 // Success is the boolean from deleteRequest; the local recycle rows for the request's
			 // ids are removed only then.
			 boolean isDelete = mSapiHandler.deleteRequest(request);
			if (isDelete) {
				// 更新本地数据库

				for (Integer id : delRequest.getIds()) {
					mEngine.getDbAdapter().deleteRecyle(String.valueOf(id));
				}
				message = "删除成功";
			} else {
				message = "删除失败";
			}
		} catch (Exception e) {
			message = "删除失败";
			handlerLogout();
			e.printStackTrace();
		} finally {
			// The message is reported on every path after a successful login.
			mEngine.deleteRecycleReuslt(message);
		}
		handlerLogout();
	}

	/**
	 * 分享
	 * 
	 * @param request
	 * @param activityFlag
	 */

	public void saveShareRelation(Request request, int activityFlag) {
		// The cast happens before login, so a wrong request type fails before anything is sent.
		ShareSaveRetionRequest saveRetionRequest = (ShareSaveRetionRequest) request;
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.shareResult(false);
			return;
		}

		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {
					// A share counts as saved only when the response has a "success" key; then a
					// share message is stored locally for each shared item.
					if (response.has("success")) {
						MessageBean message = new MessageBean();
						// A single meta takes precedence; the meta list is used only when it is
						// null. The recipient text is the friends value when set, otherwise the
						// friend group id, each turned into a string.
						if (null != saveRetionRequest.getMeta()) {
							saveRetionRequest.getMeta().setAction(102);// 标记为未读分享消息
							message.setMeta(saveRetionRequest.getMeta());
							if (saveRetionRequest.getFriends() != null) {
								message.setFromsource(saveRetionRequest
										.getFriends().toString());
							} else {
								message.setFromsource(saveRetionRequest
										.getFriendgroupid().toString());
							}
							message.setContent(saveRetionRequest.getMessage());
							mEngine.getDbAdapter().insertShare(message);
						} else {// 分享多个文件
							// One MessageBean is reused for every item; its fields are set again
							// before each insertShare, and every meta gets the same action value.
							for (MediaMeta meta : saveRetionRequest
									.getMeta_list()) {
								meta.setAction(102);
								message.setMeta(meta);
								if (saveRetionRequest.getFriends() != null) {
									message.setFromsource(saveRetionRequest
											.getFriends().toString());
								} else {
									message.setFromsource(saveRetionRequest
											.getFriendgroupid().toString());
								}
								message.setContent(saveRetionRequest
										.getMessage());
								mEngine.getDbAdapter().insertShare(message);

							}

						}
						mEngine.shareResult(true);
					} else {
						mEngine.shareResult(false);
					}

				} else {
					mEngine.shareResult(false);
				}

			} else {
				mEngine.shareResult(false);
			}
		} catch (NotSupportedCallException e) {
			mEngine.shareResult(false);
			e.printStackTrace();
		} catch (NotAuthorizedCallException e) {
			mEngine.shareResult(false);
			e.printStackTrace();
		} catch (JSONException e) {
			mEngine.shareResult(false);
			e.printStackTrace();
		} catch (IOException e) {
			mEngine.shareResult(false);
			e.printStackTrace();
		}
		handlerLogout();
	}

	/**
	 * 删除任务历史
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void deleteTask(Request request, int activityFlag) {

		// 统一调用登录
		boolean loginResult = handlerLogin(activityFlag);
		// A failed login is reported through shareResult(false); the outcome of the delete itself
		// is only printed to the console.
		if (!loginResult) {
			mEngine.shareResult(false);
			return;
		}
		try {
			boolean isok = mSapiHandler.deleteRequest(request);
			if (isok) {
				System.out.println("删除任务成功");
			} else {
				System.out.println("删除任务失败");
			}
		} catch (NotSupportedCallException e) {
			e.printStackTrace();
		} catch (NotAuthorizedCallException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handlerLogout();
	}

	/**
	 * 重置密钥
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void resetEncrypt(Request request, int activityFlag) {
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.resetEncryptResult("网络超时");
			return;
		}
		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {
					// Success requires a "success" key in a non-error response; a failed login
					// reports a timeout message instead.
					if (response.has("success")) {
						mEngine.resetEncryptResult("重置成功,请记住新密钥哦!");
					} else {
						mEngine.resetEncryptResult("重置失败!");
					}
				} else {
					mEngine.resetEncryptResult("重置失败!");
				}
			} else {
				mEngine.resetEncryptResult("重置失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEngine.resetEncryptResult("重置失败!");

		}
		handlerLogout();
	}

	/**
	 * 获取压缩文件在线内容
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void decompressOnline(Request request, int activityFlag) {
		boolean loginResult = handlerLogin(activityFlag);
		if (!loginResult) {
			mEngine.decompressOnlineResult(null, "网络超时", activityFlag);
			return;
		}
		try {
			JSONObject response = mSapiHandler.request(request);
			if (null != response) {
				if (!jsonError(response, activityFlag)) {
					DecompressOnlineResponse decompressOnlineResponse = new DecompressOnlineResponse();
					// The request must be a DecompressOnlineRequest; its id is set on the response
					// object before decoding, and the decoded list goes to the caller with the
					// success text. Failures pass a null list.
					DecompressOnlineRequest decompressOnlineRequest = ((DecompressOnlineRequest) request);
					decompressOnlineResponse.setId(decompressOnlineRequest
							.getId());
					decompressOnlineResponse.decoding(response);

					mEngine.decompressOnlineResult(
							decompressOnlineResponse.getList(), "获取压缩文件成功",
							activityFlag);
				} else {
					mEngine.decompressOnlineResult(null, "获取压缩文件内容失败",
							activityFlag);
				}
			} else {
				mEngine.decompressOnlineResult(null, "获取压缩文件内容失败",
						activityFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mEngine.decompressOnlineResult(null, "获取压缩文件内容失败", activityFlag);
		}
		handlerLogout();
	}

}
