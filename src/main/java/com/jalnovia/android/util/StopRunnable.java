/*
 * Marker task: RunnerThread exits when it dequeues one, and running it does nothing.
 */
package com.jalnovia.android.util;

public class StopRunnable implements Runnable {

	@Override
	public void run() {
		// do nothing
	}

}
