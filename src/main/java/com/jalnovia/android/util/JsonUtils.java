/*
 * Reads JSON fields without letting JSONException escape, returning the caller's default for
 * missing, null or unreadable values.
 */
package com.jalnovia.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static String getStringOrDefault(JSONObject jsonObject, String name, String defaultValue) {
		try {
			if (jsonObject.isNull(name)) {
				return defaultValue;
			}
			String result = jsonObject.getString(name);
			// An empty string also falls back to the default, so "" comes back only when the
			// default is "".
			if (result != null && !result.isEmpty()) {
				return result;
			}
		} catch (JSONException ignored) {
		}
		return defaultValue;
	}

	public static int getIntOrDefault(JSONObject jsonObject, String name, int defaultValue) {
		try {
			// org.json converts numeric strings, so "7" gives 7; a missing key or a non-numeric
			// value gives the default.
			return jsonObject.getInt(name);
		} catch (JSONException ignored) {
		}
		return defaultValue;
	}

}
