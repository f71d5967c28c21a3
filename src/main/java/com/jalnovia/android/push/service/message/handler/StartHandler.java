/*
 * Starts the push connection with a new listener, then registers the shared receiver for heartbeat
 * alarm broadcasts. The started flag and the service's running state decide whether a start
 * message does anything.
 */
package com.jalnovia.android.push.service.message.handler;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.service.message.ServiceConnectionListener;
import com.jalnovia.android.push.service.message.WakeupReceiver;

public class StartHandler implements MessageHandler {
	
	private WakeupReceiver receiver;
	private boolean started;
	
	public StartHandler(WakeupReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handle(MessageProcessor processor, Message message) {
		Context context = processor.getContext();
		
		// Either condition triggers a start; only when started is true and the service is running
		// is the message just logged.
		if (!started || !ConnectionService.getInstance().isRunning()) {
			try {
				ConnectionService.getInstance().start(context, new ServiceConnectionListener(context));
				// If start throws, registration is skipped and started stays false, so the next
				// start message tries again.
				context.registerReceiver(receiver, new IntentFilter(PushActions.formatAction("android.push.action.HEARTBEAT")));
			
				started = true;
				
				// 记录日志
				Logger.i("StartServiceHandler", "Service startup");
			} catch (Exception e) {
				// 记录日志
				Logger.i("StartServiceHandler", e, "Service startup exception");
			}
		} else {
			// 记录日志
			Logger.i("StartServiceHandler", "Service has started");
		}
	}

}
