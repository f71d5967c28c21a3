/*
 * File-name and file helpers that report failure as false instead of throwing.
 */
package com.jalnovia.android.util;

import java.io.File;

public class FileUtils {

	public static String stripExtension(String name) {
		if (name != null && name.length() > 0) {
			int pos = name.lastIndexOf('.');
			// pos > 0 keeps a name whose only dot comes first, so ".nomedia" stays whole, while
			// "a.tar.gz" becomes "a.tar".
			if (pos > 0) {
				return name.substring(0, pos);
			}
		}

		return name;
	}

	public static boolean deleteFile(File f) {
		boolean result = false;
		try {
			result = f.delete();
		} catch (Exception e) {
			// pass
		}

		return result;
	}

	public static boolean createFile(File f) {
		boolean result = false;
		try {
			result = f.createNewFile();
		} catch (Exception e) {
			// pass
		}

		return result;
	}

}
