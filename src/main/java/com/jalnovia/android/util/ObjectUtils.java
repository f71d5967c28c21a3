package com.jalnovia.android.util;

public class ObjectUtils {

	/**
	 * Returns defaultValue only when value is null.
	 */
	public static Object firstNonNull(Object value, Object defaultValue) {
		return value == null ? defaultValue : value;
	}

}
