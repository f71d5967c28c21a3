package com.sdk.base.framework.utils.format;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatter {

	private static SimpleDateFormat formatter = new SimpleDateFormat();

	/**
	 * 以指定格式格式化当前时间。
	 * 
	 * @param pattern
	 *            日期格式。默认为：yyyy-MM-dd HH:mm
	 * @return 指定格式的日期字符串
	 */
	public static String formatNow(String pattern) {
		// A null, empty or blank pattern falls back to yyyy-MM-dd HH:mm.
		if (pattern == null || pattern.trim().equals("")) {
			pattern = "yyyy-MM-dd HH:mm";
		}

		// The one shared formatter is given a new pattern on every call, so the pattern does not
		// carry over from one call to the next.
		formatter.applyPattern(pattern);
		return formatter.format(new Date());
	}

	/**
	 * 以指定格式格式化给定的时间。
	 * 
	 * @param date
	 *            时间
	 * @param pattern
	 *            日期格式
	 * @return 指定格式的日期字符串
	 */
	public static String format2(Date date, String pattern) {
		// A new formatter is built on every call, so this method does not touch the shared one.
		SimpleDateFormat formatter2 = new SimpleDateFormat(pattern);
		return formatter2.format(date);
	}
}
