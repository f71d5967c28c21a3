/*
 * Accepts a message and does nothing; PushMessageProcessor registers it for type 16.
 */
package com.jalnovia.android.push.handler;

import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;

public class NoOpHandler implements MessageHandler
{
	@Override
	public void handleMessage(MessageProcessor processor, Message message) {
	}
}
