/*
 * Stops the push connection, cancels the heartbeat alarm and unregisters the shared wake-up
 * receiver, in that order. Failures are logged instead of thrown.
 */
package com.jalnovia.android.push.service.message.handler;

import android.content.Context;
import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.AlarmScheduler;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.service.message.WakeupReceiver;

public class ShutdownHandler implements MessageHandler {
	
	private WakeupReceiver receiver;
	
	public ShutdownHandler(WakeupReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handle(MessageProcessor processor, Message message) {
		Context context = processor.getContext();
		
		try {
			// If shutdown throws, the alarm cancel and the unregistering are skipped, because all
			// three steps share one try block.
			ConnectionService.getInstance().shutdown();
			
			AlarmScheduler.cancelAlarm(context, PushActions.formatAction("android.push.action.HEARTBEAT"));
			// Android throws IllegalArgumentException for a receiver that is not registered, for
			// example a shutdown before any successful start; the catch turns that into a log
			// line.
			context.unregisterReceiver(receiver);
		
			// 记录日志
			Logger.i("ShutdownServiceHandler", "Service shutdown");
		} catch (Exception e) {
			// 记录日志
			Logger.i("ShutdownServiceHandler", e, "Service shutdown exception");
		}
	}

}
