/*
 * What a filter calls to pass the message on.
 */
package com.jalnovia.android.core.processor;

import android.os.Message;

public interface FilterChain {

	void proceed(MessageProcessor processor, Message message);
}
