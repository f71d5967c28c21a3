package com.alipay.apmobilesecuritysdk.storage;

import android.os.Process;

/**
 * 执行任务.
 *
 * 
 */
final class DrainTask implements Runnable {

	final SerialExecutor executor;

	DrainTask(SerialExecutor executor) {
		this.executor = executor;
	}

	@Override
    public final void run() {
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
			while (true) {
				Runnable task;
				// Taken under execute's lock: a task added as the loop ends is either run here or starts a new thread.
				synchronized (executor) {
					if (executor.tasks.isEmpty()) {
						executor.thread = null;
						break;
					}
					task = executor.tasks.get(0);
					executor.tasks.remove(0);
				}
				if (task != null) task.run();
			}
		} catch (Exception ignore) {
		} finally {
			synchronized (executor) {
				if (executor.thread == Thread.currentThread()) executor.thread = null;
			}
		}
	}
}
