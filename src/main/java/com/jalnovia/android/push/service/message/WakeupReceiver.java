/*
 * Turns each heartbeat alarm broadcast into a code 4 message on the current processor; nothing
 * happens when no processor exists.
 */
package com.jalnovia.android.push.service.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeupReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceMessageProcessor processor = ServiceMessageProcessor.getCurrent();
		if (processor != null) {
			processor.post(4);
		}
	}
}
