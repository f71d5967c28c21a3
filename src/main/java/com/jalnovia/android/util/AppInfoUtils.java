/*
 * Reads facts about the calling app from PackageManager, such as its version name and manifest
 * meta-data, and launches another installed app's main activity. The lookups swallow failures and
 * return null, and the string getters turn that null into a default.
 */
package com.jalnovia.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class AppInfoUtils {

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Falls back to "0.0" both when the package info lookup failed and when no versionName is
		// set.
		return info != null ? ObjectUtils.firstNonNull(info.versionName, "0.0") : "0.0";
	}

	public static String getMetaString(Context context, String key, String defaultValue) {
		Bundle bundle = getMetaData(context);
		// A missing meta-data bundle, a missing key and a non-string value all end up as
		// defaultValue, since Bundle.getString returns null for each.
		String value = bundle != null ? bundle.getString(key) : null;
		return ObjectUtils.firstNonNull(value, defaultValue);
	}

	public static void startApp(Context context, String packageName, int newTaskFlag, Bundle extras) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			// Only the action and the package filter the query, so the first ACTION_MAIN activity
			// returned is launched; nothing happens if the package has none.
			Intent query = new Intent(Intent.ACTION_MAIN);
			query.setPackage(packageName);
			List<ResolveInfo> activities = pm.queryIntentActivities(query, 0);
			ResolveInfo info = activities.isEmpty() ? null : activities.iterator().next();
			if (info != null && info.activityInfo != null) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				intent.putExtras(extras);
				// setFlags replaces every flag on the intent; from a non-Activity context Android
				// requires FLAG_ACTIVITY_NEW_TASK among them.
				intent.setFlags(newTaskFlag);

				context.startActivity(intent);
			}
		}
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo result = null;

		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				result = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (Exception e) {
				// pass
			}
		}

		return result;
	}

	public static Bundle getMetaData(Context context) {
		Bundle result = null;

		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null) {
					result = ai.metaData;
				}
			} catch (Exception e) {
				// pass
			}
		}

		return result;
	}

}
