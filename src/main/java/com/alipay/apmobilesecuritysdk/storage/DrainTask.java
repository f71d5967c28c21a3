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
			while (!executor.tasks.isEmpty()) {
				Runnable task = executor.tasks.get(0);
				executor.tasks.remove(0);
				if (task != null) task.run();
			}
		} catch (Exception ignore) {
		} finally {
			executor.thread = null;
		}
	}
}
