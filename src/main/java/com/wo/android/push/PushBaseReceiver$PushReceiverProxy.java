package com.wo.android.push;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.notification.NotificationManager2;

/**
 * Adapts library push callbacks to a PushBaseReceiver, turning notification extras into
 * notification info before handing them on.
 */
class PushBaseReceiver$PushReceiverProxy implements PushCallback {
	final PushBaseReceiver receiver;

	PushBaseReceiver$PushReceiverProxy(PushBaseReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onMessageReceived(Context context, Bundle extras) {
		receiver.onMessageReceived(context, extras);
	}

	@Override
	public void onNotificationShowed(Context context, int what, Bundle extras) {
		receiver.onNotificationShowed(context,what,  NotificationManager2.buildNotificationInfo(extras));
	}

	@Override
	public void onNotificationClicked(Context context, int what, Bundle extras) {
		receiver.onNotificationClicked(context, what, NotificationManager2.buildNotificationInfo(extras));
	}

	@Override
	public void onNotificationCanceled(Context context, int what, Bundle extras) {
		receiver.onNotificationCanceled(context, what, NotificationManager2.buildNotificationInfo(extras));
	}

	/**
	 * Does nothing; registration is reported through onLoginCompleted instead.
	 */
	public void onRegisterCompleted(Context context, int what, String msg) {
	}

	@Override
	public void onLoginCompleted(Context context, int what, String msg) {
		// The flag is static, so onRegistered fires only on the first successful login (what == 0)
		// in this process.
		if (!PushBaseReceiver.registered && what == 0) {
			receiver.onRegistered(context, msg);
			PushBaseReceiver.registered = true;
		}
	}
}
