/*
 * Shows and cancels notifications by id through the system NotificationManager; showing again with
 * an id already shown replaces that notification instead of adding another.
 */
package com.jalnovia.android.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

	public static void show(Context context, int id, Notification notification) {
		getManager(context).notify(id, notification);
	}

	public static void cancel(Context context, int id) {
		getManager(context).cancel(id);
	}

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
