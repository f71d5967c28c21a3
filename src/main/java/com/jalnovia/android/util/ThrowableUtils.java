/*
 * Describes an error by its message, or by its simple class name when the message is null.
 */
package com.jalnovia.android.util;

public class ThrowableUtils {

	public static String describe(Throwable e) {
		return ObjectUtils.firstNonNull(e.getMessage(), e.getClass().getSimpleName());
	}

}
