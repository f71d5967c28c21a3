/*
 * Maps a URL's file extension to a MIME type through Android's MimeTypeMap, and holds the
 * downloads provider's content URI.
 */
package com.jalnovia.android.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Method;

public class MimeUtils {

	public static final Uri MY_DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

	public static String getMimeType(String url) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Returns null when the URL has no extension or MimeTypeMap knows no type for it.
		return mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
	}

	private static Method primaryMethod = null;

	private static Method secondaryMethod = null;

	private static boolean primaryChecked = false;

	private static boolean secondaryChecked = false;
}
