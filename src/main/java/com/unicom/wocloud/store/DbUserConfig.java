/*
 * Keeps the signed-in user's profile in two places. The raw profile JSON is written to and read
 * from shared data under the key "user_info_str". A ModelUserConfig can also be written to and
 * read back from the SQLite table user_config through the DbStore singleton. createParms turns a
 * model into columns, and findModelUser with cursorToList turns rows back into models, so the two
 * must list the same column names. updateUserInfo binds AppInitializer.userId as its only query
 * argument, so that id must be set before any update.
 */
package com.unicom.wocloud.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evberia.wocloud.util.PhoneBaseUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.response.ProfileResponse;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

public class DbUserConfig {
	
	/**
	 * Shared store behind every table query and update here; the class holds no other state.
	 */
	private DbStore mDbStore = DbStore.getInstance();
	
	/**
	 * Returns a new array on each call: index 0 is the table name that updateUserInfo and
	 * getUserList build on, and index 1 is the key column _id.
	 */
	protected String[] getTableNameAndPK() {
		String[] result = new String[2];
		result[0] = "user_config";
		result[1] = "_id";
		return result;
	}	
	
	/**
	 * _id is not put, so an update leaves the row key untouched. Column names must stay in step
	 * with findModelUser, including the mixed-case used_Volume.
	 */
	public ContentValues createParms(ModelUserConfig pUserInfo) {
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("user_id", pUserInfo.getUser_ID());
		_ContentValues.put("user_account", pUserInfo.getUser_Account());
		_ContentValues.put("user_password", pUserInfo.getUser_Password());
		_ContentValues.put("user_nickname", pUserInfo.getUser_NickName());
		_ContentValues.put("user_province", pUserInfo.getUser_Province());
		_ContentValues.put("user_city", pUserInfo.getUser_City());
		_ContentValues.put("user_number", pUserInfo.getUser_Number());
		_ContentValues.put("user_email", pUserInfo.getUser_Email());		
		_ContentValues.put("number_active", pUserInfo.getNumber_Active());
		_ContentValues.put("email_active", pUserInfo.getEmail_Active());
		_ContentValues.put("synchro_wifi", pUserInfo.getSynchro_Wifi());
		_ContentValues.put("synchro_poto", pUserInfo.getSynchro_Poto());
		_ContentValues.put("synchro_poto_old", pUserInfo.getSynchro_Poto_Old());
		_ContentValues.put("synchro_music", pUserInfo.getSynchro_Music());
		_ContentValues.put("synchro_video", pUserInfo.getSynchro_Video());
		_ContentValues.put("synchro_linkman", pUserInfo.getSynchro_Linkman());
		_ContentValues.put("synchro_calendars", pUserInfo.getSynchro_Calendars());
		_ContentValues.put("synchro_memo", pUserInfo.getSynchro_Memo());
		_ContentValues.put("back_encrypt", pUserInfo.getBack_Encrypt());
		_ContentValues.put("back_encrypt_password", pUserInfo.getBack_Encrypt_Password());
		_ContentValues.put("back_reduce", pUserInfo.getBack_Reduce());
		_ContentValues.put("volume", pUserInfo.getVolume());
		_ContentValues.put("used_Volume", pUserInfo.getUsedVolume());
		return _ContentValues;
	}
	
	/**
	 * Stores the whole object as one string, replacing any earlier value under the same key, for
	 * getUserInfo and getModelUserByUserID to read back. synchronized only orders callers that
	 * share this instance.
	 */
	public synchronized void inserUserInfo(Context context, JSONObject pUserInfo){
		
		PhoneBaseUtil.setShareData(context, "user_info_str", pUserInfo.toString());
	}
	
	public synchronized String getUserInfo(Context context){
		
		return PhoneBaseUtil.getShareData(context, "user_info_str");

	}
	
	/**
	 * pCondition must hold exactly one ? placeholder, because the only bound argument is
	 * AppInitializer.userId. Returns true when at least one row changed; a missing row gives false
	 * and nothing is inserted.
	 */
	public boolean updateUserInfo(String pCondition, ModelUserConfig pUserInfo){
		ContentValues _ContentValues = createParms(pUserInfo);
		
		boolean _Result = false;

		int count = mDbStore.update(getTableNameAndPK()[0], _ContentValues, pCondition, new String[] { AppInitializer.userId });		
		if (count > 0) {
			_Result = true;
		}
		
		return _Result;
	}
	
	public boolean updateUserByUserID(ModelUserConfig pUserInfo){
		boolean _Result = false;
		// Returns false without touching the table when the user id is null or empty, since that
		// id is the value bound into the condition.
		if (AppInitializer.userId != null && !AppInitializer.userId.equals("")) {
			String _Condition = " user_id = ?";
			_Result = updateUserInfo(_Condition, pUserInfo);
		}
		
		return _Result;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved onto a
	 * row. Columns are looked up by name, so any column order from select * works.
	 */
	private ModelUserConfig findModelUser(Cursor pCursor) {
		ModelUserConfig _UserInfo = new ModelUserConfig();
		_UserInfo.setID(pCursor.getInt(pCursor.getColumnIndex("_id")));
		_UserInfo.setUser_ID(pCursor.getString(pCursor.getColumnIndex("user_id")));
		_UserInfo.setUser_Account(pCursor.getString(pCursor.getColumnIndex("user_account")));
		_UserInfo.setUser_Password(pCursor.getString(pCursor.getColumnIndex("user_password")));
		_UserInfo.setUser_NickName(pCursor.getString(pCursor.getColumnIndex("user_nickname")));
		_UserInfo.setUser_Province(pCursor.getString(pCursor.getColumnIndex("user_province")));
		_UserInfo.setUser_City(pCursor.getString(pCursor.getColumnIndex("user_city")));
		_UserInfo.setUser_Number(pCursor.getString(pCursor.getColumnIndex("user_number")));
		_UserInfo.setUser_Email(pCursor.getString(pCursor.getColumnIndex("user_email")));	
		_UserInfo.setNumber_Active(pCursor.getString(pCursor.getColumnIndex("number_active")));
		_UserInfo.setEmail_Active(pCursor.getString(pCursor.getColumnIndex("email_active")));
		_UserInfo.setSynchro_Wifi(pCursor.getString(pCursor.getColumnIndex("synchro_wifi")));
		_UserInfo.setSynchro_Poto(pCursor.getString(pCursor.getColumnIndex("synchro_poto")));
		_UserInfo.setSynchro_Poto_Old(pCursor.getString(pCursor.getColumnIndex("synchro_poto_old")));
		_UserInfo.setSynchro_Music(pCursor.getString(pCursor.getColumnIndex("synchro_music")));
		_UserInfo.setSynchro_Video(pCursor.getString(pCursor.getColumnIndex("synchro_video")));
		_UserInfo.setSynchro_Linkman(pCursor.getString(pCursor.getColumnIndex("synchro_linkman")));
		_UserInfo.setSynchro_Calendars(pCursor.getString(pCursor.getColumnIndex("synchro_calendars")));
		_UserInfo.setSynchro_Memo(pCursor.getString(pCursor.getColumnIndex("synchro_memo")));
		_UserInfo.setBack_Encrypt(pCursor.getString(pCursor.getColumnIndex("back_encrypt")));
		_UserInfo.setBack_Encrypt_Password(pCursor.getString(pCursor.getColumnIndex("back_encrypt_password")));
		_UserInfo.setBack_Reduce(pCursor.getString(pCursor.getColumnIndex("back_reduce")));
		_UserInfo.setVolume(pCursor.getString(pCursor.getColumnIndex("volume")));
		_UserInfo.setUsedVolume(pCursor.getString(pCursor.getColumnIndex("used_Volume")));
		return _UserInfo;		
	}
	
	private List<ModelUserConfig> cursorToList(Cursor pCursor) {
		List<ModelUserConfig> _List = new ArrayList<ModelUserConfig>();
		// A fresh cursor starts before the first row, so moveToNext visits every row, and an empty
		// result gives an empty list.
		while (pCursor.moveToNext()) {
			ModelUserConfig _UserInfo = findModelUser(pCursor);
			_List.add(_UserInfo);
		}
		// Closes the cursor, so callers hand it over and must not read it afterwards.
		pCursor.close();
		return _List;
	}
	
	private List<ModelUserConfig> getUserList(String pCondition) {
		// The 1=1 lets pCondition be appended as it stands: it must be empty, which returns every
		// row, or start with a connective, as in and _id = 3.
		String _SQLText = "Select * From " + this.getTableNameAndPK()[0] + " Where 1=1 " + pCondition;
		Cursor _Cursor = mDbStore.query(_SQLText, null);
		return cursorToList(_Cursor);
	}
	
	/**
	 * Despite its name this reads the profile JSON from shared data rather than the table, and
	 * decodes it through ProfileResponse to get the model.
	 */
	public synchronized ModelUserConfig getModelUserByUserID(Context context){
		
		String userInfo = PhoneBaseUtil.getShareData(context, "user_info_str");
		ProfileResponse responseProfileResponse = new ProfileResponse();
		try {
			responseProfileResponse.decoding(new JSONObject(userInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ModelUserConfig modelUserConfig = responseProfileResponse.getUserBean();
		return modelUserConfig;
	}
	
	public ModelUserConfig getModelUserByAccount(String pAccount) {
		ModelUserConfig _Item = null;
		// Null or empty input returns null without any query.
		if (!WoCloudUtils.isNullOrEmpty(pAccount)) {
			String _SQLText = "";
			if (pAccount.contains("@")) {
				_SQLText = "select * from user_config where user_email= ?";
			} else {
				_SQLText = "select * from user_config where user_account= ?";
			}
			Cursor _Cursor = mDbStore.query(_SQLText, new String[]{pAccount});
			List<ModelUserConfig> _List = cursorToList(_Cursor);
			// Zero matches or more than one both give null, so an account held by several rows
			// counts as not found.
			if (_List.size() == 1) {
				_Item = _List.get(0);
			}
		}
		return _Item;
	}
}
