/*
 * Runs submitted Runnables one at a time, in submission order, on a background thread; execute
 * starts a DrainTask thread only when none is running, and DrainTask clears thread once the queue
 * is empty.
 */
package com.alipay.apmobilesecuritysdk.storage;

import java.util.LinkedList;

/**
 * 串行执行器.
 * 
 */
public final class SerialExecutor {

	private static SerialExecutor instance = new SerialExecutor();
	public static SerialExecutor getInstance(){
		return instance;
	}

	Thread thread = null;
	LinkedList<Runnable> tasks = new LinkedList<Runnable>();

	public final synchronized void execute(Runnable runnable) {
		this.tasks.add(runnable);
		if (this.thread == null) {
			this.thread = new Thread(new DrainTask(this));
			this.thread.start();
		}
	}
}
