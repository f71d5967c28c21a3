package com.jalnovia.android.common.util;

public class SqlUtils {

	/**
	 * Escapes a value for use inside single quotes in SQL text: each ' becomes ''.
	 */
	public static String escape(String value) {
		// For example, it's becomes it''s. A null value throws NullPointerException.
		return value.replace("'", "''");
	}
}
