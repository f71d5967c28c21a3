/*
 * Receives messages on the processor thread; super() binds to that thread's Looper, which
 * ProcessorThread prepares first. Each message is copied and passed to the global state machine,
 * and any exception is logged so that the loop keeps running.
 */
package com.jalnovia.android.common.message;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.util.Logger;

/**
 * 在处理线程中接收消息，并交给全局状态机分发。
 */
@SuppressLint("HandlerLeak")
class ProcessorHandler extends Handler {

	final MessageProcessor processor;

	ProcessorHandler(MessageProcessor processor) {
		super();
		this.processor = processor;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// 复制消息：过滤器可能在其他线程继续处理，而原消息在返回后会被 Looper 回收
			processor.stateMachine.dispatch(processor, Message.obtain(msg));
		} catch (Throwable thr) {
			Logger.error(processor.tag, thr, "Fire message received exception, " + "(what=%d)",
					msg.what);
		}
	}
}
