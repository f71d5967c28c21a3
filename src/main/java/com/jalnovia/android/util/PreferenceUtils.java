package com.jalnovia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	public static String preferencesName = "com.jalnovia.preferences";

	/**
	 * fileName is the preferences file name. commit() writes synchronously and returns false if the
	 * write failed.
	 */
	public static boolean putLong(Context context, String fileName, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putLong(key, value);
		return e.commit();
	}

	public static boolean putString(Context context, String fileName, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putString(key, value);
		return e.commit();
	}

	public static boolean putBoolean(Context context, String fileName, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean(key, value);
		return e.commit();
	}

	/**
	 * fileName is the preferences file name. defaultValue is returned when the key is absent.
	 */
	public static long getLong(Context context, String fileName, String key, long defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * Returns defaultValue only when the key is absent, not when it holds an empty string.
	 */
	public static String getString(Context context, String fileName, String key, String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Reads from the file named by fileName, with MODE_PRIVATE as in the put methods.
	 */
	public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}

}
