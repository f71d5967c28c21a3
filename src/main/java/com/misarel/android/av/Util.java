package com.misarel.android.av;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 0 without a connected network, 1 on Wi-Fi, 2 on any other connected network.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * The cloud-scan server is a setting: when the preference "server" of the file "av_settings"
	 * holds a base address such as http://host:port, it replaces the scheme, host and port of url.
	 */
	public static String serverUrl(Context context, String url) {
		String server = context.getSharedPreferences("av_settings", Context.MODE_PRIVATE).getString("server", null);
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(path);
	}
}
