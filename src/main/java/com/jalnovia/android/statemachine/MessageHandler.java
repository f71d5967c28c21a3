package com.jalnovia.android.statemachine;

import android.os.Message;

/**
 * The message handler interface definition.
 * 
 */
public interface MessageHandler {

	void handle(MessageProcessor processor, Message message);
}
