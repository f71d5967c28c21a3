/*
 * Schedules and cancels broadcast alarms with AlarmManager, one-shot or repeating, first firing a
 * given number of milliseconds from now. Each PendingIntent uses request code 0 with
 * FLAG_UPDATE_CURRENT. Scheduling an intent that matches an existing one therefore replaces that
 * alarm and refreshes its extras, and cancelling needs a matching intent.
 */
package com.jalnovia.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
	
	public static void cancelAlarm(Context context, Intent intent) {
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (pi != null) {
			alarm.cancel(pi); // 取消闹钟     
		}
	}

	public static void scheduleAlarm(Context context, Intent intent, long period, boolean repeat) {
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// period毫秒后,启动定时器
		long startTime = System.currentTimeMillis() + period;
		// When repeating, the period is also the interval: 60000 fires about a minute from now and
		// roughly every minute after, and the inexact call lets the system shift deliveries.
		// RTC_WAKEUP counts wall-clock time and wakes the device.
		if (repeat) {
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, period, pi);
		} else {
			alarm.set(AlarmManager.RTC_WAKEUP, startTime, pi);
		}
	}

	/**
	 * Only the action is used to match, so it must equal the action passed to
	 * scheduleAlarm.
	 */
	public static void cancelAlarm(Context context, String action) {
		cancelAlarm(context, new Intent(action));
	}

	public static void scheduleAlarm(Context context, String action, long period, boolean repeat) {
		scheduleAlarm(context, new Intent(action), period, repeat);
	}

}
