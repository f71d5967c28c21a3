package com.evberia.wocloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.wocloud.utils.DataTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' settings (backup switches, albums, the backup folders' ids, the user info,
 * SMS backup times), kept in their own preferences file: they store "auto_wifi_switch" as a number
 * where the app's DataTool keeps a flag of that name. Unset texts read as "", unset numbers as 0.
 */
public class PhoneBaseUtil {

	private static final String PREFS = "wocloud_phone_base";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getShareData(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setShareData(Context context, String key, String value) {
		// commit writes on the calling thread and returns only after the write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getIntShareData(Context context, String key) {
		// A key stored here as text throws ClassCastException when read as a number.
		return prefs(context).getInt(key, 0);
	}

	public static void setIntShareData(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/** The time an SMS backup (localupdatetime) or restore (remoteupdatetime) last ended, or null. */
	public static String getShareUpdateDate(Context context, String key) {
		// Null, unlike getShareData, so a backup that never ran can be told apart from a stored
		// time.
		return prefs(context).getString(key, null);
	}

	/**
	 * The time comes before the key, the other way round from setShareData.
	 */
	public static void setUpdateTimeData(Context context, String time, String key) {
		prefs(context).edit().putString(key, time).commit();
	}

	/** The signed-in user's name and password as the login saved them. */
	public static Map<String, String> getLoginData(Context context) {
		// Read from DataTool's store, not from this file; the context is not used.
		Map<String, String> login = new HashMap<String, String>();
		login.put("username", DataTool.getShareData(DataTool.USER_NAME, ""));
		login.put("password", DataTool.getShareData(DataTool.USER_PWD, ""));
		return login;
	}

	public static boolean isWifiConnected(Context context) {
		return com.unicom.wocloud.utils.PhoneBaseUtil.isWifiConnected(context);
	}

	public static String getDeviceModel() {
		return com.unicom.wocloud.utils.PhoneBaseUtil.getDeviceModel();
	}
}
