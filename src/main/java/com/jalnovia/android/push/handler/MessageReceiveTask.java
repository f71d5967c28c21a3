/*
 * Carries a callback, context and message bundle to ThreadRunner, so onMessageReceived runs when
 * the posted task executes rather than inside the worker's handler.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;

class MessageReceiveTask implements Runnable {
	final MessageReceiveHandler handler;
	final PushCallback callback;
	final Context context;
	final Bundle data;

	MessageReceiveTask(MessageReceiveHandler handler, PushCallback callback, Context context, Bundle data) {
		this.handler = handler;
		this.callback = callback;
		this.context = context;
		this.data = data;
	}

	@Override
	public void run() {
		callback.onMessageReceived(context, data);
	}

}
