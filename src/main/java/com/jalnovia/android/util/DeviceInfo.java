/*
 * Reports device details: the default display's size, the OS release, the model name and the
 * telephony device identifier.
 */
package com.jalnovia.android.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * 获得屏幕尺寸
	 */
	public static Point getScreenSize(Context context) {
		Point outSize = new Point();

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(outSize);

		return outSize;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getScreenResolution(Context context) {
		Point size = getScreenSize(context);
		// Width comes first, so a 1080 by 1920 display gives "1080x1920".
		return String.format("%dx%d", size.x, size.y);
	}

	public static String getDeviceId2(Context context) {
		String value = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A null identifier is reported as an empty string.
		return ObjectUtils.firstNonNull(value, "");
	}
}
