/*
 * Worker loop that takes Runnables from ThreadRunner's shared queue and runs them until it
 * dequeues a StopRunnable.
 */
package com.jalnovia.android.util;

import java.util.concurrent.TimeUnit;

public class RunnerThread extends Thread {

	final ThreadRunner runner;

	public RunnerThread(ThreadRunner runner, String name) {
		super(name);
		this.runner = runner;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The 60 second timeout only wakes the loop to poll again; task exceptions are
				// logged and the loop keeps going.
				Runnable r = (Runnable)runner.queue.poll(60, TimeUnit.SECONDS);
				if (r != null) {
					if (r instanceof StopRunnable) {
						// 主动退出
						return;
					}
					r.run();
				}
			} catch (Throwable e) {
				Logger.error(Thread.currentThread().getName(), e, "Thread runner un-handle exception");
			}
		}
	}
}
