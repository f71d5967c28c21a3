/*
 * Process-wide runner created once by init, which starts the requested number of RunnerThread
 * workers on one shared queue and a Handler for main-thread work. post always goes through the
 * handler, so its tasks run one at a time on that handler's thread. Only execute with defer false
 * feeds the workers.
 */
package com.jalnovia.android.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingDeque;

public class ThreadRunner {

	private static ThreadRunner instance;

	LinkedBlockingDeque queue = new LinkedBlockingDeque();
	private int workerCount = 0;
	private boolean shutdown = false;

	/**
	 * 主线程处理器handler
	 */
	private Handler handler = new MainThreadHandler(this); // 处理主线程消息


	private ThreadRunner(int workerCount) {
		if (workerCount < 0) {
			workerCount = 0;
		}

		for (int i = 0; i < workerCount; i++) {
			RunnerThread rt = new RunnerThread(this, "ThreadRunner-" + i);
			rt.start();
		}

		this.workerCount = workerCount;
	}

	public static void init() {
		init(0);
	}

	public static void init(int workerCount) {
		// Later calls are ignored once an instance exists, whatever count they pass. The Handler
		// binds to this thread's Looper, so call init from a Looper thread, normally the main one.
		if (instance == null) {
			synchronized (ThreadRunner.class) {
				// 默认
				instance = new ThreadRunner(workerCount);
			}
		}
	}

	private final void execute(Runnable runnable, boolean defer) {
		if (shutdown) {
			throw new IllegalStateException("Current thread runner unavailable");
		}

		if (workerCount > 0 && !defer) {
			// 如果有0个线程，则不用这个方式
			queue.add(runnable);
		} else {
			// 直接通知主线程
			Message m = new Message();
			m.obj = runnable;
			handler.sendMessage(m);
		}
	}

	public static ThreadRunner getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Default thread runner unavailable");
		}
	
		return instance;
	}

	public void post(Runnable r) {
		execute(r, true);
	}
}
