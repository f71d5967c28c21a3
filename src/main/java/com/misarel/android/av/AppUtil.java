package com.misarel.android.av;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	public static String getPackageName(Context c) {
		return c.getPackageName();
	}

	/**
	 * Null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context c, String pkgName) {
		try {
			return c.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Null when the file is not an APK the package manager can parse.
	 */
	public static PackageInfo getPackageInfoOfApkFile(Context c, String apkFilePath) {
		return c.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * The label the installed app shows; the package name when it has none or is not installed.
	 */
	public static String getApkName(Context c, String pkgName) {
		PackageManager pm = c.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
			CharSequence label = info.loadLabel(pm);
			if (label != null && label.length() > 0) {
				return label.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pkgName;
	}
}
