/*
 * Moves message processing onto AsyncExecutor when it is available and continues the chain inline
 * otherwise. Each task is named after the message code, for example "message.process.4" for a
 * heartbeat.
 */
package com.jalnovia.android.push.service.message.filter;

import android.os.Message;

import com.jalnovia.android.common.message.FilterChain;
import com.jalnovia.android.common.message.MessageFilter;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.common.util.AsyncExecutor;

public class AsyncMessageFilter implements MessageFilter {
	
	@Override
	public void filter(FilterChain chain, MessageProcessor processor, Message message) {
		if (AsyncExecutor.isAvailable()) { // 线程池可用时用线程池来处理，否则直接由Hander处理
			AsyncExecutor.execute("message.process." + message.what, new AsyncMessageTask(this, chain, processor, message));
		} else {
			chain.proceed(processor, message);
		}
	}
	
}
