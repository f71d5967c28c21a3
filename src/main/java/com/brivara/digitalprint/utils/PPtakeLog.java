package com.brivara.digitalprint.utils;

import android.util.Log;

/**
 * Log output of the print module; messages go to the error log under the caller's tag.
 */
public class PPtakeLog {

	public static void e(String tag, String msg) {
		// valueOf lets a null msg be logged as "null".
		Log.e(tag, String.valueOf(msg));
	}
}
