package com.jalnovia.android.util;

import android.content.Context;

import com.jalnovia.android.common.util.HashUtils;

import java.util.UUID;

/**
 * Identifiers of this installation, kept in the shared preferences file
 * PreferenceUtils.preferencesName.
 */
public class ClientInfo {

	/**
	 * A random key made on first use and kept from then on.
	 */
	public static synchronized String getClientKey(Context context) {
		String key = PreferenceUtils.getString(context, PreferenceUtils.preferencesName, "clientKey", null);
		if (key == null) {
			key = UUID.randomUUID().toString().replace("-", "");
			PreferenceUtils.putString(context, PreferenceUtils.preferencesName, "clientKey", key);
		}
		return key;
	}

	/**
	 * The token of this app on this installation: a digest of the client key and the package name.
	 */
	public static String getClientToken(Context context) {
		return HashUtils.digest(getClientKey(context) + ":" + context.getPackageName());
	}
}
