package com.jalnovia.android.common.message;

import android.os.Message;

/**
 * One step of a common.message.FilterChain.
 */
public interface MessageFilter {

	/**
	 * Called when a message to process.
	 * 
	 * @param chain the rest of the chain.
	 * @param processor the message processor.
	 * @param message the message to process.
	 */
	void filter(FilterChain chain, MessageProcessor processor, Message message);
}
