package com.jalnovia.android.core.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.worker.Worker;

/**
 * The message processor of com.jalnovia.android.common.message with handlers and filters of this
 * package; worker handlers (com.jalnovia.android.common.worker) may be registered too.
 */
public abstract class MessageProcessor extends com.jalnovia.android.common.message.MessageProcessor implements Worker {

	public MessageProcessor(String tag, Context context) {
		super(tag, context);
	}

	/**
	 * @param handler a MessageHandler of this package or a worker MessageHandler
	 * @param what the message types; none registers it for every message
	 */
	public void registerHandler(final Object handler, Integer... what) {
		addHandler(new com.jalnovia.android.common.message.MessageHandler() {
			@Override
			public void handle(com.jalnovia.android.common.message.MessageProcessor processor, Message message) {
				if (handler instanceof MessageHandler) {
					((MessageHandler) handler).handleMessage(MessageProcessor.this, message);
				} else {
					((com.jalnovia.android.common.worker.MessageHandler) handler).handleMessage(MessageProcessor.this, message);
				}
			}
		}, what);
	}

	public void registerFilter(final MessageFilter filter, Integer... what) {
		addFilter(new com.jalnovia.android.common.message.MessageFilter() {
			@Override
			public void filter(final com.jalnovia.android.common.message.FilterChain chain,
					com.jalnovia.android.common.message.MessageProcessor processor, Message message) {
				filter.filter(new FilterChain() {
					@Override
					public void proceed(MessageProcessor processor, Message message) {
						chain.proceed(processor, message);
					}
				}, MessageProcessor.this, message);
			}
		}, what);
	}

	public void process(int what) {
		sendEmptyMessage(what);
	}

	public void process(int what, Bundle data) {
		sendMessage(what, data);
	}

	/**
	 * The callback travels as the message object, for the handlers to report to.
	 */
	public void process(int what, Object callback, Bundle data) {
		sendMessageWithPayload(what, callback, data);
	}
}
