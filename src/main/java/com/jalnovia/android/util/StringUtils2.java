/*
 * String checks that accept null arguments instead of throwing.
 */
package com.jalnovia.android.util;

public class StringUtils2 {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isEqual(String value, String another) {
		// Any null argument gives false, so two nulls are not equal here.
		return value != null && another != null && value.equals(another);
	}

	public static boolean startsWith(String value, String prefix) {
		return value != null && prefix != null && value.startsWith(prefix, 0);
	}

}
