/*
 * Gives each thread its own lazily created SimpleDateFormat for "yyyy-MM-dd HH:mm:ss", since
 * SimpleDateFormat keeps mutable state and must not be shared between threads.
 */
package com.jalnovia.android.util;

import java.text.SimpleDateFormat;

public class DateFormats {

	private static ThreadLocal formatHolder = new ThreadLocal();

	public static SimpleDateFormat getDefaultFormat() {
		return getFormat(formatHolder, "yyyy-MM-dd HH:mm:ss");
	}

	private static SimpleDateFormat getFormat(ThreadLocal holder, String pattern) {
		SimpleDateFormat format = (SimpleDateFormat)holder.get();
		if (format == null) {
			format = new SimpleDateFormat(pattern);
			holder.set(format);
		}
		return format;
	}

}
