/*
 * Turns the current local time into an HHmm number, e.g. 9:05 becomes 905, and checks it against
 * each window in turn.
 */
package com.jalnovia.android.push.notification;

import com.jalnovia.android.util.StringUtils2;

import java.util.Calendar;

/**
 * 时间窗口检测
 * 
 */
public class TimeWindowChecker {

	/**
	 * 时间窗口格式为 HHmmHHmm，多个以逗号分隔。<br/>
	 * 当前时间不在任何窗口内时返回true；为空、格式长度不为8或落在某个窗口内时返回false
	 */
	public static boolean isInTimeRanges(String timeRanges) {
		if (StringUtils2.isEmpty(timeRanges)) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int time = hour * 100 + minute;
		String[] timeRange = timeRanges.split(",");
		for (int i = 0; i < timeRange.length; i++) {
			if (timeRange[i].length() != 8) {
				return false;
			}
			int startTime = Integer.parseInt(timeRange[i].substring(0, 4));
			int stopTime = Integer.parseInt(timeRange[i].substring(4, 8));
			// A start later than its stop wraps past midnight: for 22000700, both 2330 and 630
			// fall inside and give false, while 1200 matches neither form.
			if ((startTime > stopTime && (time >= startTime || time <= stopTime))
					|| (startTime <= stopTime && time >= startTime && time <= stopTime)) {
				return false;
			}
		}
		return true;
	}
}
