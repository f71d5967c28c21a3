/*
 * JNI bindings for the route query, loading the same native library, with a lookup from result
 * codes to messages.
 */
package com.jalnovia.android.push.net;

import java.util.Map;

public class SIRConnectorNative
{
	static
	{
		System.loadLibrary("wopush");
	}

	public native void init();

	public native void open(String host, int port);

	public native int query(String deviceId, String appKey,
			Map<String, Object> info);

	public static String getErrorMessage(int code)
	{
		String ret;

		if (code == 1001)
			ret = "解码错误";
		else if (code == 9999)
			ret = "系统错误";
		else
			ret = "未知";

		return ret;
	}
}
