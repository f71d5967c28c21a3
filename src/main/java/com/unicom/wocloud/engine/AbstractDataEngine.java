/*
 * Keeps a registry of WoCloudEventAdapter listeners and fans each engine event out to every
 * registered listener, one synchronized method per event. The DataEngineListener methods
 * addListener, removeListener and clearListener delegate to private synchronized helpers.
 * Registration and every broadcast therefore share the instance monitor and cannot interleave with
 * one another. Each broadcast forwards its arguments unchanged to the matching adapter callback on
 * the calling thread, in the collection's iteration order. The default start, sendRequest and end
 * do no real work, leaving connection checks and request dispatch to a subclass.
 */
package com.unicom.wocloud.engine;

import android.content.Context;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.CopyOnWriteCollection;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 数据引擎总接口
 */
public abstract class AbstractDataEngine implements DataEngineListener {

	/**
	 * Every access to this collection in this class goes through a synchronized method, so it is
	 * only read or changed while the instance lock is held.
	 */
	private final Collection<WoCloudEventAdapter> eventListener = new CopyOnWriteCollection<WoCloudEventAdapter>();

	/**
	 * Default answer is always true, so any request may go ahead; Engine overrides this with a
	 * network check.
	 */
	@Override
	public boolean start(int activityFlag) {
		return true;
	}

	@Override
	public void addListener(WoCloudEventAdapter listener) {
		addEventListener(listener);
	}

	/**
	 * Empty here, so a request handed to a subclass that does not override this goes nowhere.
	 */
	@Override
	public void sendRequest(Context context, Request request, int action,
			int activityFlag) {

	}

	@Override
	public void end() {

	}

	@Override
	public void removeListener(WoCloudEventAdapter listener) {
		removeEventListener(listener);
	}

	/**
	 * Removes by activity flag rather than by instance; see removeEventListener(int) for which
	 * listener goes.
	 */
	@Override
	public void removeListener(int activityFlag) {
		removeEventListener(activityFlag);
	}

	@Override
	public void clearListener() {
		clearEventListener();
	}

	/**
	 * The private helpers hold the same monitor as the broadcasts, so a listener cannot be added
	 * or removed by another thread while an event is being delivered.
	 */
	private synchronized void addEventListener(WoCloudEventAdapter listener) {
		eventListener.add(listener);
	}

	private synchronized void removeEventListener(WoCloudEventAdapter listener) {
		eventListener.remove(listener);
	}

	/**
	 * Removes only the first listener whose mActivityFlag equals the flag, and breaks right after
	 * remove so the loop does not keep iterating the changed collection. If two adapters share a
	 * flag, the second stays registered; if none matches, nothing changes.
	 */
	private synchronized void removeEventListener(int activityFlag) {
		for (WoCloudEventAdapter eventAdapter : eventListener) {
			if (activityFlag == eventAdapter.mActivityFlag) {
				eventListener.remove(eventAdapter);
				break;
			}
		}
	}

	/**
	 * Public as well as reachable through clearListener; after it, every broadcast loops over an
	 * empty collection and reaches no one.
	 */
	public synchronized void clearEventListener() {
		eventListener.clear();
	}

	/**
	 * Matches on mActivityFlag, not on identity, so a different adapter object carrying the same
	 * flag as a registered one counts as present. A null listener throws NullPointerException at
	 * the first comparison, but only when at least one listener is registered.
	 */
	public synchronized boolean IsHaveListener(WoCloudEventAdapter listener) {
		boolean IsHaveListener = false;
		for (WoCloudEventAdapter eventAdapter : eventListener) {
			if (listener.mActivityFlag == eventAdapter.mActivityFlag) {
				IsHaveListener = true;
				break;
			}
		}
		return IsHaveListener;
	}

	/**
	 * Like every broadcast here, it calls all listeners whatever their own flag; activityFlag is
	 * passed along and never used to filter.
	 */
	public synchronized void noticeNoConnection(int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.noConnection(activityFlag);
		}
	}

	public synchronized void noticeCredentials(int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.noCredentials(activityFlag);
		}
	}

	/**
	 * Uses exceptionCaught, the same callback that loginError reaches, so a listener sees both
	 * kinds of failure through one method.
	 */
	public synchronized void noticeException(String msg, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.exceptionCaught(msg, activityFlag);
		}
	}

	public synchronized void getGroupDetail(String id, String message,
			boolean b, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getGroupDetail(id, message, b, activityFlag);
		}
	}

	/**
	 * 
	 * 群组加入后 再次加入群组
	 */

	public synchronized void joinGroupTwo(boolean result, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.joinGroupTwo(result, activityFlag);
		}
	}

	/**
	 * 
	 * 退出群组结束
	 */

	public synchronized void groupQuitEnd(String msg, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.groupQuitEnd(msg, activityFlag);
		}
	}

	/**
	 * JSONException is declared so one raised while delivering can reach the caller. Any exception
	 * from a listener ends the loop, and listeners later in iteration order then get nothing; that
	 * holds for every broadcast method here.
	 */
	public synchronized void getMsgChangeDetail(JSONObject json)
			throws JSONException {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getmsgChange(json);
		}
	}

	/**
	 * A login failure reaches listeners as exceptionCaught, the same as noticeException, so the
	 * callback alone does not tell them apart.
	 */
	public synchronized void loginError(String msg, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.exceptionCaught(msg, activityFlag);
		}
	}

	/**
	 * Success maps to loginCompleted, the counterpart of loginError above.
	 */
	public synchronized void loginSuc(int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.loginCompleted(activityFlag);
		}
	}

	public synchronized void checkMobile(int status, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.checkMobile(status, activityFlag);
		}
	}

	public synchronized void getStreamSuc(String receivedContent,
			int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getStreamCompleted(receivedContent, activityFlag);
		}
	}

	public synchronized void addFolderResult(String result, String id) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.addFolderResult(result, id);
		}
	}

	public synchronized void getMediaMeta(int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getMetaResult(activityFlag);
		}
	}

	public synchronized void getMediaMetaByType(String type, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getMediaMetaByType(type, activityFlag);
		}
	}

	public synchronized void getBackupContactResult(String result,
			int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getBackupContactResult(result, activityFlag);
		}
	}

	/**
	 * The same list reference goes to every listener, so one that changes it alters what later
	 * listeners receive; isAppend is passed through without being read.
	 */
	public synchronized void getContactCount(int result,
			List<Map<String, String>> contacts2list, boolean isAppend) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getContactCount(result, contacts2list, isAppend);
		}
	}
	
	public synchronized void getMediaMetaSyn() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getMetaSynResult();
		}
	}

	public synchronized void deleteBackupResult(String msg) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteBackupResult(msg);
		}
	}

	public synchronized void CollectionResult(String msg, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.collectionResult(msg, activityFlag);
		}
	}

	public synchronized void twoDimensionalResult(String showMsg,
			MediaMeta media, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.twoDimensionalResult(showMsg, media, activityFlag);
		}
	}

	public synchronized void deleteSynResult(String msg) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteSynResult(msg);
		}
	}

	public synchronized void deleteGroupSpaceFileResult(String msg) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteGroupSpaceFileResult(msg);
		}
	}

	/**
	 * Dispatches to deleteGourpShareResult, so group-space notifications arrive at listeners
	 * through that callback.
	 */
	public synchronized void notifyGroupSpace(String msg) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteGourpShareResult(msg);
		}
	}

	public synchronized void noticePreTask() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.preTask();
		}
	}
	
	public synchronized void GetGroupsAndFriendsDataSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getGroupsAndFriendsDataSuccess();
		}
	}
	
	public synchronized void createGroupSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.createGroupSuccess();
		}
	}
	
	/**
	 * Each listener receives the same list object, not a copy made here.
	 */
	public synchronized void getGroupSucces(List<Map<String, String>> arrayList) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getGroupSuccess(arrayList);
		}
	}

	public synchronized void groupRenameSuc(String groupId, int code) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.groupRename(groupId, code);
		}
	}

	public synchronized void renameSuc(String groupId) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.renameSuc(groupId);
		}
	}

	public synchronized void moveSuc(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.moveSuc(result);
		}
	}

	public synchronized void restoreSuc(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.restoreSuc(result);
		}
	}

	public synchronized void getRecycleSuc() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getRecycleResult();
		}
	}

	public synchronized void deleteRecycleReuslt(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteRecycleResult(result);
		}
	}

	public synchronized void getMessageSuc() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getMessageCompleted();
		}
	}

	public synchronized void acceptFriendResult(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.acceptFriendResult(result);
		}
	}

	public synchronized void rejectFriendResult(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.rejectFriendResult(result);
		}
	}

	/**
	 * The media list is shared by reference across all listeners in the loop.
	 */
	public synchronized void getShareFiles(List<MediaMeta> medias) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getShareFiles(medias);
		}
	}

	public synchronized void getFriendDetail(FriendBean bean) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getFriendDetai(bean);
		}
	}

	public synchronized void inviteFriendResult(String result, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.sendInviteResult(result, activityFlag);
		}
	}

	public synchronized void suggestionResult(String result, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.suggestionResult(result, activityFlag);
		}
	}

	public synchronized void shareResult(boolean isSuccess) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.shareFielResult(isSuccess);
		}
	}

	public synchronized void renameGroupSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.renameGroupSuccess();
		}
	}
	
	public synchronized void deleteGroupSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteGroupSuccess();
		}
	}
	
	public synchronized void searchFriendSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.searchFriendSuccess();
		}
	}
	
	public synchronized void updateFriendSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.updateFriendSuccess();
		}
	}
	
	public synchronized void addFriendSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.addFriendSuccess();
		}
	}
	public synchronized void deleteFriendSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteFriendSuccess();
		}
	}
	public synchronized void friendJoinSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.friendJoinSuccess();
		}
	}
	/**
	 * Both the friend list and the flag go unchanged to each listener; the list is one shared
	 * reference.
	 */
	public synchronized void getFriendInGroupSuccess(List<FriendBean> friendBeans,int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getFriendInGroupSuccess(friendBeans,activityFlag);
		}
	}
	public synchronized void friendUnjoinSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.friendUnjoinSuccess();
		}
	}

	public synchronized void mediaCreateShareResult(boolean IsSuccess,
			String message, int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.mediaCreateShareResult(IsSuccess, message, activityFlag);
		}
	}

	/**
	 * Holds one value at a time: each setResultObject replaces the previous value, null included,
	 * and the accessors take no lock.
	 */
	private Object resultObject;

	public Object getResultObject() {
		return resultObject;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	/**
	 * The three volume strings are forwarded as they are; no parsing or number conversion happens
	 * here.
	 */
	public synchronized void getVolumeSuc(String result,
			String used, String avaible) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getVolumeSuc(result, used, avaible);
		}
	}

	public synchronized void getUserIcon(String facePath) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getIconSuc(facePath);
		}
	}

	public synchronized void updateUserSuc(String status) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.updateUserSuc(status);
		}
	}

	public synchronized void updateUserIconSuc(String status) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.updateUserIconSuc(status);
		}
	}

	/**
	 * All six version fields go straight to updateVersion, in the same order as received.
	 */
	public synchronized void updateVersionSuc(String szVersion, String szPath,
			String szActivationdate, String size, String mContent,
			int versionCode) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.updateVersion(szVersion, szPath,
					szActivationdate, size, mContent, versionCode);
		}
	}

	public synchronized void deleteMessageSuc(boolean status) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteMessageSuc(status);
		}
	}

	public synchronized void updatePushSuc(String status) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.updatePushSuc(status);
		}
	}

	public synchronized void shareWeiboTxtSuc(String status, String animimg) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.shareWeiboTxtSuc(status, animimg);
		}
	}

	public synchronized void matchContactSuc() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.matchContactSuccess();
		}
	}

	/**
	 * This and the two methods that follow share one signature but reach separate callbacks, so a
	 * listener tells the share channel by which callback fires.
	 */
	public synchronized void getBackupShareURL(String mediaId, int code,
			String szExpiryDate) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getBackupShareURL(mediaId, code, szExpiryDate);
		}
	}

	public synchronized void getBackupShareSMSURL(String mediaId, int code,
			String szExpiryDate) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getBackupShareSMSURL(mediaId, code, szExpiryDate);
		}
	}

	public synchronized void getBackupShareSNSURL(String mediaId, int code,
			String szExpiryDate) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getBackupShareSNSURL(mediaId, code, szExpiryDate);
		}
	}

	public synchronized void resetEncryptResult(String result) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.resetEncryptResult(result);
		}
	}

	public synchronized void getGroupShareSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getGroupShareSuccess();
		}
	}
	
	/**
	 * The folderId array is one reference shared by every listener, so changes made by one
	 * listener are seen by those after it.
	 */
	public synchronized void getDevicesFolderId(int type, int result, String[] folderId) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.getDevicesFolderId(type,result,folderId);
		}
	}
	
	public synchronized void decompressOnlineResult(List<MediaMeta> metaList,String result,int activityFlag) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.decompressOnlineResult(metaList,result,activityFlag);
		}
	}

	public synchronized void deleteServerContactsSuccess() {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.deleteServerContactSuccess();
		}
	}

	/**
	 * The JSON text is forwarded raw; parsing, if any, is up to the listener.
	 */
	public synchronized void smsSyneResult(String jsonStr) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.smsSyncResult(jsonStr);
		}
	}
	
	/**
	 * object.toString() is called once per listener. A null object throws NullPointerException at
	 * the first listener, or never if no listener is registered.
	 */
	public synchronized void tvLoginResult(boolean isSuccess, int activityFlag,Object object) {
		for (WoCloudEventAdapter listener : eventListener) {
			listener.tvLoginResult(isSuccess, activityFlag,object.toString());
		}
	}
}
