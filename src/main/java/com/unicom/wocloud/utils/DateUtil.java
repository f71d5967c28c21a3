package com.unicom.wocloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them.
 */
public class DateUtil {

	/** The day of the moment millis (milliseconds since 1970), "yyyy-MM-dd" in local time. */
	public static String getYMDDate(long millis) {
		// A new format on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
	}
}
