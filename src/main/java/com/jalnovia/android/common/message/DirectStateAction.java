/*
 * Ignores the chain and passes the message straight to the processor's registered handlers.
 */
package com.jalnovia.android.common.message;

import android.os.Message;

class DirectStateAction implements MessageFilter {

	@Override
	public void filter(@SuppressWarnings("unused") FilterChain chain, MessageProcessor processor, Message msg) {
		processor.dispatchMessage(msg);
	}
}
