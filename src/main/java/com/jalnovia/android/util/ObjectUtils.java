/*
 * Returns the value unless it is null, and the given default then.
 */
package com.jalnovia.android.util;

public class ObjectUtils {

	public static <T> T firstNonNull(T value, T defaultValue) {
		return value == null ? defaultValue : value;
	}

}
