package com.jalnovia.android.common.util;

import com.jalnovia.android.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide thread pool for work that must not block a message thread. Each task runs on a
 * thread renamed after the task while it runs.
 */
public class AsyncExecutor {

	/**
	 * Cached pool: idle threads are reused, and a new one is made whenever all are busy, with no
	 * upper bound. Daemon threads don't keep the process alive.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncExecutor");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static boolean isAvailable() {
		return !pool.isShutdown();
	}

	public static void execute(final String name, final Runnable task) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName(name);
				try {
					task.run();
				} catch (Throwable e) {
					Logger.error("AsyncExecutor", e, "Task exception (name=%s)", name);
				} finally {
					// The name is restored because the thread is reused for other tasks.
					Thread.currentThread().setName("AsyncExecutor");
				}
			}
		});
	}
}
