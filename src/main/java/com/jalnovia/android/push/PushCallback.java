/*
 * Callback the host app implements to receive push events. PushAgent's handle methods pass it to
 * the processor with the event bundle, and each callback method receives a Context.
 */
package com.jalnovia.android.push;

import android.content.Context;
import android.os.Bundle;

public interface PushCallback {

	void onLoginCompleted(Context context, int errorCode, String description);

	void onMessageReceived(Context context, Bundle messageBundle);

	void onNotificationCanceled(Context context, int messageCode, Bundle messageBundle);

	void onNotificationClicked(Context context, int messageCode, Bundle messageBundle);

	void onNotificationShowed(Context context, int messageCode, Bundle messageBundle);

}
