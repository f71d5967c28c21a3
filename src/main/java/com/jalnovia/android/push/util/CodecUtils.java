/*
 * Bridges strings to the native XB6Encode and XB6Decode routines of the wopush library, loaded
 * once at class initialization; both wrappers use the platform default charset.
 */
package com.jalnovia.android.push.util;

public class CodecUtils
{
	static
	{
		System.loadLibrary("wopush");
	}

	public static native byte[] XB6Decode(String data);

	public native static String XB6Encode(byte[] data);

	public static String encode(String s)
	{
		return XB6Encode(s.getBytes());
	}

	public static String decode(String s)
	{
		return new String(XB6Decode(s));
	}
}
