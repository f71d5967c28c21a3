/*
 * Thin wrappers over android.util.Log that write only when the debug flag is true, replacing a
 * null message with an empty string; each returns Log's result, or -1 when output is suppressed.
 */
package com.sdk.base.framework.utils.logging;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

	/**
	 * 输出I信息
	 */
	public static int info(String tag, String msg, Boolean debug) {
		if (msg == null) {
			msg = "";
		}
		// A null Boolean flag throws on unboxing here.
		if(debug){
			return Log.i(tag, msg);
		}
		return -1;
	}
	
	/**
	 * 输出D调试信息
	 */
	public static int debug(String tag, String msg, Boolean debug) {
		if (msg == null) {
			msg = "";
		}
		if(debug){
			return Log.d(tag, msg);
		}
		return -1;
	}
	
	/**
	 * 输出E错误信息
	 */
	public static int error(String tag, String msg, Boolean debug) {
		if (msg == null) {
			msg = "";
		}
		if(debug){
			return Log.e(tag, msg);
		}
		return -1;
	}
	
	/**
	 * 输出W警告信息
	 */
	public static int warn(String tag, String msg, Boolean debug) {
		if (msg == null) {
			msg = "";
		}
		if(debug){
			return Log.w(tag, msg);
		}
		return -1;
	}
}
