/*
 * Queries the connectivity and Wi-Fi system services for network state; every method needs a
 * Context to reach those services.
 */
package com.jalnovia.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context c) {
		NetworkInfo ni = getActiveNetworkInfo2(c);
		// False when there is no active network.
		return ni != null ? ni.isAvailable() : false;
	}

	public static NetworkInfo getActiveNetworkInfo2(Context c) {
		return ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo2(context);
		// -1 means no active network; any other value is the type reported by NetworkInfo.getType.
		return info == null ? -1 : info.getType();
	}

	public static String getWifiMacAddress(Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns "" instead of null when the Wi-Fi service or its connection info is missing.
		if (wifi == null)
			return "";
		final WifiInfo wifiInfo = wifi.getConnectionInfo();
		if (wifiInfo == null)
			return "";
		return ObjectUtils.firstNonNull(wifiInfo.getMacAddress(), "");
	}

}
