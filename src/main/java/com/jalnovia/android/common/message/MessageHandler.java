package com.jalnovia.android.common.message;

import android.os.Message;

/**
 * The message handler interface definition.
 * 
 */
public interface MessageHandler {

	void handle(MessageProcessor processor, Message message);
}
