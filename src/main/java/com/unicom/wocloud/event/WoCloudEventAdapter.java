/*
 * Empty-bodied implementation of seven listener interfaces (BackupListener, WoCloudListener,
 * ShareListener, FriendListener, MessageListener, VolumeIconListener, GroupListener), so a
 * subclass overrides only the callbacks it needs and a single object can stand in for any of these
 * listener types. The only state is the activity flag fixed by the constructor, which a subclass
 * can compare with the int flag many callbacks receive. Every method here has a void return and an
 * empty body.
 */
package com.unicom.wocloud.event;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Map;

public class WoCloudEventAdapter  implements  BackupListener,
        WoCloudListener, ShareListener, FriendListener, MessageListener,
        VolumeIconListener, GroupListener {
    /**
     * 1 activity_manage 2 activity_backup 3 WoCloudActivityMediaBrowse
     */
    public int mActivityFlag;


    /**
     * There is no no-argument constructor, so every subclass must supply a flag, for example new
     * WoCloudEventAdapter(2) { ... } for an object serving the backup screen.
     */
    public WoCloudEventAdapter(int actFlag) {
        mActivityFlag = actFlag;
    }

    /**
     * Lifecycle-style callbacks such as start, end and preTask do nothing here; a subclass that
     * relies on any of them must override each one separately.
     */
    @Override
    public void start() {

    }

    @Override
    public void addBackupFolderResult(String result) {
    }

    @Override
    public void deleteBackupResult(String result) {

    }
    @Override
    public void deleteGourpShareResult(String pResult) {

    }

    @Override
    public void end() {
    }

    @Override
    public void loginCompleted(int activityFlag) {

    }

    /**
     * This single-int error comes from WoCloudListener; the adapter does not implement
     * ProgressListener, so its error(String, String) is not available here.
     */
    @Override
    public void error(int activityFlag) {

    }

    @Override
    public void noConnection(int activityFlag) {

    }

    @Override
    public void noCredentials(int activityFlag) {

    }

    @Override
    public void exceptionCaught(String exception, int activityFlag) {

    }

    @Override
    public void getStreamCompleted(String path, int activityFlag) {

    }
    @Override
    public void completed(String status) {

    }

    @Override
    public void getMetaFail() {

    }

    @Override
    public void preTask() {

    }

    @Override
    public void saveMetaResult(String string, String id) {

    }

    @Override
    public void getGroupsAndFriendsDataSuccess() {

    }

    @Override
    public void createGroupSuccess() {

    }

    @Override
    public void renameSuc(String result) {

    }

    @Override
    public void restoreSuc(String result) {

    }

    @Override
    public void renameGroupSuccess() {

    }

    @Override
    public void deleteGroupSuccess() {

    }

    @Override
    public void searchFriendSuccess() {

    }

    @Override
    public void updateFriendSuccess() {

    }

    @Override
    public void addFriendSuccess() {

    }

    @Override
    public void deleteFriendSuccess() {

    }

    @Override
    public void friendJoinSuccess() {

    }

    @Override
    public void friendUnjoinSuccess() {

    }

    @Override
    public void getMessageCompleted() {

    }

    @Override
    public void acceptFriendResult(String pResult) {

    }

    @Override
    public void rejectFriendResult(String pResult) {

    }

    @Override
    public void getFriendDetai(FriendBean pFriendBean) {

    }

    @Override
    public void updateUserSuc(String pStatus) {

    }

    @Override
    public void getVolumeSuc(String pQuote, String pUsed, String pFree) {

    }

    @Override
    public void updateUserIconSuc(String pFacePath) {

    }

    @Override
    public void getIconSuc(String pFacePath) {

    }

    @Override
    public void deleteMessageSuc(boolean pResult) {

    }

    @Override
    public void updatePushSuc(String pState) {

    }

    @Override
    public void shareWeiboTxtSuc(String pState, String pUrl) {

    }

    /**
     * The last parameter is named flag here and activityFlag in the interface; only the types must
     * match for this to override.
     */
    @Override
    public void updateVersion(String pVerson, String pPath,
                              String pActivationdate, String pSize, String pContent,int flag) {

    }

    @Override
    public void getShareFiles(List<MediaMeta> fileslist) {

    }

    @Override
    public void getRecycleResult() {

    }

    @Override
    public void deleteRecycleResult(String result) {

    }

    @Override
    public void sendInviteResult(String result, int activityFlag) {

    }

    @Override
    public void suggestionResult(String result, int activityFlag) {

    }

    @Override
    public void shareFielResult(boolean isSuccess) {

    }

    @Override
    public void matchContactSuccess() {

    }

	/**
	 * Satisfies VolumeIconListener, while the SMS and SNS variants below satisfy ShareListener;
	 * all three take the same String, int, String shape but are separate methods to override.
	 */
	@Override
	public void getBackupShareURL(String string, int mtype, String filename) {
		
	}

    @Override
    public void addFolderResult(String result, String id) {

    }

    @Override
    public void checkMobile(int result, int activityFlag) {

    }

    @Override
    public void resetEncryptResult(String result) {

    }

    @Override
    public void getGroupShareSuccess() {

    }

    /**
     * Keeping the throws clause lets subclass overrides throw JSONException too; an override
     * cannot declare a checked exception that the method it overrides does not.
     */
    @Override
    public void getmsgChange(JSONObject jsonString) throws JSONException {

    }
    @Override
    public void getBackupShareSMSURL(String path, int pType,String fileName) {

    }

    @Override
    public void deleteGroupSpaceFileResult(String result) {

    }

    @Override
    public void getBackupShareSNSURL(String path, int pType, String filename) {

    }
    @Override
    public void deleteSynResult(String result) {
    }

    @Override
    public void getMetaSynResult() {
    }


    @Override
    public void getGroupSuccess(List<Map<String, String>> result) {

    }

    @Override
    public void groupQuitEnd(String result, int activityFlag) {

    }

    /**
     * Parameter order is int, int, String[]; the interface calls the first two devicesFlag and i,
     * so overrides should rely on position rather than names.
     */
    @Override
    public void getDevicesFolderId(int result, int activityFlag, String[] DeviceID) {

    }

    @Override
    public void collectionResult(String result, int activityFlag) {

    }

    @Override
    public void twoDimensionalResult(String activationUrl, MediaMeta mediameta,int activityFlag) {

    }

    @Override
    public void getFriendInGroupSuccess(List<FriendBean> file, int activityFlag) {

    }

    @Override
    public void groupRename(String result, int activityFlag) {

    }

    @Override
    public void getBackupContactResult(String message, int activityFlag) {

    }

    @Override
    public void deleteServerContactSuccess() {
    }

    @Override
    public void smsSyncResult(String result) {
    }

    @Override
    public void decompressOnlineResult(List<MediaMeta> list, String result, int activityFlag) {

    }

    @Override
    public void getMetaResult(int activityFlag) {
    }

    /**
     * Same types as BackupListener.getContactCount, renamed here to count, cursor and
     * isNewContact.
     */
    @Override
    public void getContactCount(int count, List<Map<String, String>> cursor,
                                boolean isNewContact) {

    }

    @Override
    public void moveSuc(String result) {
    }

    @Override
    public void getGroupDetail(String id, String shareLink, boolean IsSuccess,
                               int flag) {

    }

    @Override
    public void joinGroupTwo(boolean isSuccess, int activityFlag) {

    }


    /**
     * Not declared by any of the implemented interfaces, so it is reachable only through a
     * WoCloudEventAdapter-typed reference, and a subclass version of it has no interface check on
     * its signature.
     */
    public void mediaCreateShareResult(boolean b, String string, int activityFlag) {

    }

    /**
     * Like the method above, not part of any implemented interface; note the boolean, int, String
     * order differs from mediaCreateShareResult's boolean, String, int.
     */
    public void tvLoginResult(boolean b, int activityFlag, String string) {

    }

    /**
     * Overrides BackupListener.getMediaMetaByType; the interface names the first parameter
     * category.
     */
    @Override
    public void getMediaMetaByType(String mediaType, int activityFlag) {

    }
}
