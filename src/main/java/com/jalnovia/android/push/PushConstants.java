package com.jalnovia.android.push;

public class PushConstants {

	/**
	 * The client type sent with registration, login and route queries: platform and SDK version.
	 */
	public static final String CLIENT_TYPE = "android_" + VersionInfo.VERSION;
}
