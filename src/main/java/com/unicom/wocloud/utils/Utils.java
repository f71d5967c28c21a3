package com.unicom.wocloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small device checks for the transfer tasks; where the older screens keep the pictures they load
 * (ImgPath under the external storage; a path holding ImgPathTag is one of them).
 */
public class Utils {

	public static final String ImgPathTag = "WoCloud";

	public static final String ImgPath = "/" + ImgPathTag + "/image/";

	/** Whether the device has a network it can use now. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/** Whether a file (by its name or path) is a picture. */
	public static boolean isPicture(String name) {
		// Goes by extension only: "a.JPG" is a picture, a picture with no extension is not.
		return "picture".equals(WoCloudUtils.getMediaType(name));
	}
}
