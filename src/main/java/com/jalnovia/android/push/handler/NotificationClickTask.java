/*
 * Defers onNotificationClicked to ThreadRunner, carrying the callback, context, notification id
 * and message bundle captured when the click was handled.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;

class NotificationClickTask implements Runnable {
	final NotificationClickHandler handler;
	final PushCallback callback;
	final Context context;
	final int nid;
	final Bundle data;

	NotificationClickTask(NotificationClickHandler handler, PushCallback callback, Context context, int nid,
			Bundle data) {
		this.handler = handler;
		this.callback = callback;
		this.context = context;
		this.nid = nid;
		this.data = data;
	}

	@Override
	public void run() {
		callback.onNotificationClicked(context, nid, data);
	}

}
