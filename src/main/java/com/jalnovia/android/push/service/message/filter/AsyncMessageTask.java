/*
 * Holds what the async filter needs to resume the filter chain later on a worker thread. run only
 * continues the chain with the captured processor and message.
 */
package com.jalnovia.android.push.service.message.filter;

import android.os.Message;

import com.jalnovia.android.common.message.FilterChain;
import com.jalnovia.android.common.message.MessageProcessor;

class AsyncMessageTask implements Runnable {
	
	final AsyncMessageFilter filter;
	final FilterChain chain;
	final MessageProcessor processor;
	final Message message;
	
	AsyncMessageTask(AsyncMessageFilter filter, FilterChain chain, MessageProcessor processor, Message message) {
		this.filter = filter;
		this.chain = chain;
		this.processor = processor;
		this.message = message;
	}

	@Override
	public void run() {
		chain.proceed(processor, message);
	}

}
