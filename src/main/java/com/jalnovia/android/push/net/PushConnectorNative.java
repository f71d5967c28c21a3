/*
 * Declares the JNI entry points for the push connection, which are implemented in the native
 * library loaded when the class initializes. It also maps native result codes to messages in Java.
 */
package com.jalnovia.android.push.net;

import java.util.Map;

public class PushConnectorNative
{
	static
	{
		// If the library cannot be loaded, class initialization fails and no method here can be
		// used.
		System.loadLibrary("wopush");
	}

	public native void init(Map<String, Object> param);

	public native void open(String host, int port);

	public native int recv(Map<String, Object> message, int timeout);

	public native void close();

	public native int readIdleTime();

	public native boolean isConnected();

	public native boolean isInited();

	public native void heartbeat();

	public native int login(String appKey, String appSecret, String clientId,
			String clientType, String appVersion, long syncTime);

	public native int logout(String clientId);

	public native int register(String packageName, String appKey,
			String appSecret, String clientType, String appVersion,
			String osVersion, String deviceId, String extInfo,
			String model, String clientToken, String screen,
			Map<String, String> result);

	/**
	 * Codes 1000 to 1003 and 9999 each map to a fixed text; any other code gets a fallback text.
	 */
	public static String getErrorMessage(int code)
	{
		String ret;

		if (code == 1000)
			ret = "客户端标识不存在";
		else if(code == 1001)
			ret = "AppKey无效";
		else if(code == 1002)
		    ret = "客户端已存在";
		else if(code == 1003)
		    ret = "签名无效";
		else if(code == 9999)
			ret = "系统错误";
		else
			ret = "未知";

		return ret;
	}
}
