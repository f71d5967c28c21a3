/*
 * Defers onNotificationShowed to ThreadRunner, carrying the callback, context, saved notification
 * id and message bundle from the receive handler's notification branch.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;

class NotificationShowTask implements Runnable {
	final MessageReceiveHandler handler;
	final PushCallback callback;
	final Context context;
	final int nid;
	final Bundle data;

	NotificationShowTask(MessageReceiveHandler handler, PushCallback callback, Context context, int nid, Bundle data) {
		this.handler = handler;
		this.callback = callback;
		this.context = context;
		this.nid = nid;
		this.data = data;
	}

	@Override
	public void run() {
		callback.onNotificationShowed(context, nid, data);
	}

}
