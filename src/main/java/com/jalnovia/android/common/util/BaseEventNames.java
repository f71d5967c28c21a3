package com.jalnovia.android.common.util;

import com.jalnovia.android.util.MethodTimer;

/**
 * Event counters; they count through MethodTimer, so only while it is enabled.
 */
public class BaseEventNames {

	public static void record(String name) {
		MethodTimer.count(name);
	}

	public static long getCount(String name) {
		return MethodTimer.getCallCount(name);
	}
}
