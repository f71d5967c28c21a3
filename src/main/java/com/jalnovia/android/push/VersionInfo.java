/*
 * SDK version 1.05 as text, formatted under Locale.US so the separator is a dot.
 */
package com.jalnovia.android.push;

public class VersionInfo {

	public static final String VERSION = String.format(java.util.Locale.US, "%.02f", 1.05);

}
