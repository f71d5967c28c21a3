/*
 * Runs Runnables sent as message objects on the Looper thread this handler is bound to, logging
 * any Throwable so it does not escape handleMessage.
 */
package com.jalnovia.android.util;

import android.os.Handler;
import android.os.Message;

public class MainThreadHandler extends Handler {

	final ThreadRunner runner;

	public MainThreadHandler(ThreadRunner runner) {
		super();
		this.runner = runner;
	}

	@Override
	public void handleMessage(Message m) {
		if (m.obj != null && m.obj instanceof Runnable) {
			Runnable r = (Runnable)m.obj;
			try {
				r.run();
			} catch (Throwable e) {
				Logger.error(Thread.currentThread().getName(), e, "Main Thread runner un-handle exception");
			}
		}
	}
}
