package com.unicom.wocloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small device checks for the transfer tasks.
 */
public class Utils {

	/** The folder (under external storage) of the older picture lists' pictures, and the part of a path that marks one there */
	public static final String ImgPath = "/WoCloudImg/";
	public static final String ImgPathTag = "WoCloudImg";

	/** Whether the device has a network it can use now. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
