package com.brivara.digitalprint.utils;

/**
 * Guards buttons against a second tap that follows the first within half a second.
 */
public class ClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClickTime = 0;

	/**
	 * One timestamp is shared by every button. A blocked tap does not move it, so taps at 0, 300
	 * and 600 ms are accepted, blocked and accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long diff = time - lastClickTime;
		// A negative diff, from a clock set back, counts as a new tap.
		if (diff >= 0 && diff < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
