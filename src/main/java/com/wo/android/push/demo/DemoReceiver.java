/*
 * Receives push SDK events as a PushBaseReceiver subclass and passes them into the demo UI.
 * Registration and message events update the static state in DemoActivity, which the screen shows
 * when visible or on its next setupViews. Notification shown, clicked and canceled events show a
 * toast with the notification id.
 */
package com.wo.android.push.demo;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.wo.android.push.PushBaseReceiver;

public class DemoReceiver extends PushBaseReceiver {

	@Override
	public void onRegistered(final Context context, final String clientId) {
		// Works with no activity open, because updateClientId caches the id before touching any
		// view.
		DemoActivity.updateClientId(clientId);
	}

	@Override
	public void onMessageReceived(final Context context, final Bundle bundle) {
		// Only the "content" entry is passed on; a missing key gives null, which setupViews later
		// shows as "".
		DemoActivity.updateNotification(bundle.getString("content"));
	}

	@Override
	public void onNotificationShowed(final Context context,
			final int notificationId, final Bundle bundle) {
		// Uses the receiver's context, since no activity may be running.
		final Toast toast = Toast.makeText(context,
				String.format("onNotificationShowed(%d)", notificationId),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	@Override
	public void onNotificationClicked(final Context context,
			final int notificationId, final Bundle bundle) {
		final Toast toast = Toast.makeText(context,
				String.format("onNotificationClicked(%d)", notificationId),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	@Override
	public void onNotificationCanceled(final Context context,
			final int notificationId, final Bundle bundle) {
		final Toast toast = Toast.makeText(context,
				String.format("onNotificationCanceled(%d)", notificationId),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
