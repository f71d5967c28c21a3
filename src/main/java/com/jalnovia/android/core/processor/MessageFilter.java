package com.jalnovia.android.core.processor;

import android.os.Message;

/**
 * Runs before the handlers; the message goes on only if the filter calls chain.proceed.
 */
public interface MessageFilter {

	void filter(FilterChain chain, MessageProcessor processor, Message message);
}
