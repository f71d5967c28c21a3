/*
 * Handler that the core MessageProcessor's registerHandler wraps; it gets that processor and each
 * message.
 */
package com.jalnovia.android.core.processor;

import android.os.Message;

public interface MessageHandler {

	void handleMessage(MessageProcessor processor, Message message);
}
