/*
 * Persists one user's settings and sync timestamps in a single private SharedPreferences file,
 * using one shared editor that every setter commits right after writing. Most values are keyed per
 * user by putting the user id directly in front of a fixed suffix, so getters and setters must
 * build the same key string to meet. Each getter supplies its own default for a missing key,
 * mostly an empty string for timestamps, and that default is what callers see before the first
 * save. Byte arrays are stored as Base64 text through the generic saveKey and loadKey pair.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gallavio.util.Base64;

public class WoCloudConfig{
	/**
	 * Created on the first getInstance call and then reused, so every caller shares the same
	 * settings and editor.
	 */
	private static WoCloudConfig instance;
	  private Context context;
	 protected SharedPreferences settings;
	 /**
	  * A single editor reused by all setters; each setter commits at once, so no batched writes
	  * are left pending between calls.
	  */
	 protected SharedPreferences.Editor editor;
	 public WoCloudConfig(Context context) {
	        this.context = context;
	        this.settings = context.getSharedPreferences("fnblPref", Context.MODE_PRIVATE);
	        editor = settings.edit();
	        
	    }
    /**
     * Only the context from the first call is kept; the context passed on later calls is ignored
     * once the instance exists.
     */
    public static WoCloudConfig getInstance(Context context) {
        if(instance==null){
        	instance=new WoCloudConfig(context);
        }
        return instance;
    }
    public  void saveIsChecked( boolean isChecked) {
		editor.putBoolean("isChecked", isChecked);
		editor.commit();
	}

	/**
	 * Returns false until saveIsChecked has been called at least once.
	 */
	public  boolean getIsLoginChecked() {
		return settings.getBoolean("isChecked", false);
	}

	/**
	 * Also records the current Constants.SERVERIP as the sync address, so the stored credentials
	 * and server are written together by one commit.
	 */
	public  void saveUserInfo(String sUserName, String sPsw ) {
		editor.putString("USERNAME", sUserName);
		editor.putString("PASSWORD", sPsw);
		editor.putString("CONF_KEY_SYNC_URL", Constants.SERVERIP);
		editor.commit();
	}
	
	public  void saveNickName(String nickname) {
		
		editor.putString("NickNAME", nickname);
		editor.commit();
	}

	
	public  String getNickName() {
		return settings.getString("NickNAME", "");
	}
	
	/**
	 * Not prefixed by a user id, so a later save overwrites the previous user's id.
	 */
	public  void saveUserId(String userid) {
		editor.putString("USERID", userid);
		editor.commit();
	}
	
	public  void saveFristUseredApk( boolean value) {
		editor.putBoolean("isfristusered", value);
		editor.commit();
	}

	public  boolean getIsFristUseredApk() {
		return settings.getBoolean("isfristusered", false);
	}
	/**
	 * Per-user keys have no separator: user id "42" gives the key "42onrefresh_time", so the
	 * suffix must stay identical in the save and get methods.
	 */
	public  void  saveRefreshTime(String userid,String time){
		 editor.putString(userid+"onrefresh_time", time);
		 editor.commit();
	}
	public  String getRefreshTime(String userid) {
		return settings.getString(userid+"onrefresh_time", "");
	}
	public  void  saveBackupTime(String userid,String time){
		 editor.putString(userid+"backup_media_time", time);
		 editor.commit();
	}
	public  void  saveUpdateForBackup(String userid,boolean isSlow){
		 editor.putBoolean(userid+ "3.3.1", isSlow);
		 editor.commit();
	}
	
	/**
	 * After removal getBackupTime falls back to its empty-string default, as it does for a user
	 * who never backed up.
	 */
	public  void  removeBackupTime(String userid){
		 editor.remove(userid+"backup_media_time");
		 editor.commit();
	}
	public  void  saveSynTime(String userid,String time){
		 editor.putString(userid+"syn_media_time", time);
		 editor.commit();
	}

	public  void  saveContactTime(String userid, String time){
		 editor.putString(userid+"_contact_time", time);
		 editor.commit();
	}
	public  String  getBackupTime(String userid){
		 return settings.getString(userid+"backup_media_time", "");
	}	
	/**
	 * Defaults to true, so a user with no stored value reads as true until saveUpdateForBackup
	 * writes false.
	 */
	public  boolean getUpdateForBackup(String userid) {
		return settings.getBoolean(userid+ "3.3.1", true);
	}

	public  String  getSynTime(String userid){
		 return settings.getString(userid+"syn_media_time", "");
	}
	public  void  saveIconId(String userid,String pIconid){
		 editor.putString(userid+"USER_ICON_ID", pIconid);
		 editor.commit();
	}
	public  String  getIconId(String userid){
		 return settings.getString(userid+"USER_ICON_ID", "");
	}
	
	public void saveGroupTime(String userId, String time){
		editor.putString(userId + "_group_time", time);
		editor.commit();
	}
	
	public String getGroupTime(String userId){
		
		return settings.getString(userId + "_group_time", "");
	}
	
	public void saveFriendTime(String userId, String time){
		editor.putString(userId + "_friend_time", time);
		editor.commit();
	}
	
	public String getFriendTime(String userId){
		return settings.getString(userId + "_friend_time", "");
	}
	
	public void saveGroupShareTime(String userId, String time){
		// Logs the full composed key, making it possible to check that the save and get calls for
		// a user build the same key.
		Log.d("groupSpace", "saveGroupShareTime userId = " + userId + " keyvalue = " + (userId + "_group_share_time") + " time = " + time);
		editor.putString(userId + "_group_share_time", time);
		editor.commit();
	}
	public String getGroupShareTime(String userId){
		Log.i("groupSpace", "getGroupShareTime userId = " + userId + " keyvalue = " + (userId + "_group_share_time"));
		return settings.getString(userId + "_group_share_time", "");
	}

	public String getContactTime(String userId) {
		return settings.getString(userId + "_contact_time", "");
	}
	
	/**
	 * Defaults to 1 when the user has no stored value; getContactNow uses the same default.
	 */
	public int getContactOld(String userId){
		return settings.getInt(userId + "_contact_old", 1);
	}
	public void saveContactOld(String userId, int old){
		editor.putInt(userId + "_contact_old", old);
		editor.commit();
	}
	
	public int getContactNow(String userId){
		return settings.getInt(userId + "_contact_now", 1);
	}
	public void saveContactNow(String userId, int now){
		editor.putInt(userId + "_contact_now", now);
		editor.commit();
	}
	/**
	 * Reads as true until saveContactFinish stores a value for this user.
	 */
	public boolean IsContactFinish(String userId){
		return settings.getBoolean(userId + "_contact_finish", true);
	}
	public void saveContactFinish(String userId, boolean isFinish){
		editor.putBoolean(userId + "_contact_finish", isFinish);
		editor.commit();
	}
	
	public void saveRecycleTime(String userid, String time){
		editor.putString(userid + "recycle_time", time);
		editor.commit();
	}
	
	public String getRecycleTime(String userid){
		return settings.getString(userid + "recycle_time", "");
	}
	
	public void saveMessageTime(String userid, String time){
		editor.putString(userid + "share_message_time", time);
		editor.commit();
	}
	public String getMessageTime(String userid){
		return settings.getString(userid + "share_message_time", "");
	}
	
	public void saveSharedMsgTime(String userid, String time){
		editor.putString(userid + "shared_message_time", time);
		editor.commit();
	}
	public String getSharedMsgTime(String userid){
		return settings.getString(userid + "shared_message_time", "");
	}
	
	public void saveSnsMsgTime(String userid, String time){
		editor.putString(userid + "sns_message_time", time);
		editor.commit();
	}
	
	public String getSnsMsgTime(String userid){
		return settings.getString(userid + "sns_message_time", "");
	}
	public void saveSystemMsgTime(String userid, String time){
		editor.putString(userid + "system_message_time", time);
		editor.commit();
	}
	public String getSystemMsgTime(String userid){
		return settings.getString(userid + "system_message_time", "");
	}
	public void saveUserFace(String userid, String facePath){
		
		editor.putString(userid+"USER_ICON", facePath);
		editor.commit();
	}
	
	public String getUserFace(String userid){
		return settings.getString(userid+"USER_ICON", "");
	}
	
	public void savePushNotification(String userid, String key){
		editor.putString(userid + "_push_notification", key);
		editor.commit();
	}
	public String getPushNotification(String userid){
		return settings.getString(userid + "_push_notification", "");
	}
	
	public void setServiceContactCount(String userid, int count){
		editor.putInt(userid + "service_contact_count", count);
		editor.commit();
	}
	/**
	 * Defaults to 0 for a user with no stored count; the local count uses the same default.
	 */
	public int getServiceContactCount(String userid){
		return settings.getInt(userid + "service_contact_count", 0);
	}
	
	public void setLocalContactCount(String userid, int count){
		// The setter and getLocalContactCount share this exact key text, so a change to it must be
		// made in both.
		editor.putInt(userid + "loacl_contact_count", count);
		editor.commit();
	}
	
	public int getLocalContactCount(String userid){
		return settings.getInt(userid + "loacl_contact_count", 0);
	}
	/**
	 * Base64 turns the bytes into text because SharedPreferences holds strings; the key is used as
	 * given, with no user-id prefix.
	 */
	public void saveByteArrayKey(String key, byte[] value) {
        String encodedKey = new String(Base64.encode(value));
        saveKey(key, encodedKey);
    }
    /**
     * Load a key expected to be a byte[] key
     *
     * @param key the key to be loaded
     * @param defaultValue the default value to be returned
     * @return the value of the key, or the default value if not found
     */
    public byte[] loadByteArrayKey(String key, byte[] defaultValue) {
        // A missing key gives null here, and then defaultValue is returned without decoding; an
        // existing entry is decoded back into the original bytes.
        String encodedKey = loadKey(key);
        if (encodedKey != null) {
            return Base64.decode(encodedKey);
        } else {
            return defaultValue;
        }
    }

    protected String loadKey(String key) {
        // A null default, rather than an empty string, lets loadByteArrayKey tell a missing key
        // apart from a stored empty value.
        String value = settings.getString(key, null); 
        return value;
    }

    protected void saveKey(String key, String value) {
        editor.putString(key, value);
	    this.editor.commit();
    }
    
}
