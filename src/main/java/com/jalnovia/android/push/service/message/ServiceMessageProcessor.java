/*
 * Builds the service's shared message processor. Codes 1 to 7 go to the start, shutdown, bind,
 * heartbeat, register, login and logout handlers. Every message passes the async filter, and codes
 * 4 to 7 also need a live connection. getInstance lazily creates and starts one shared instance,
 * and release stops and clears it. getCurrent returns the instance without creating one.
 */
package com.jalnovia.android.push.service.message;

import android.content.Context;

import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.push.service.message.filter.AsyncMessageFilter;
import com.jalnovia.android.push.service.message.filter.CheckConnectionFilter;
import com.jalnovia.android.push.service.message.handler.AppBindHandler;
import com.jalnovia.android.push.service.message.handler.AppLoginHandler;
import com.jalnovia.android.push.service.message.handler.AppLogoutHandler;
import com.jalnovia.android.push.service.message.handler.AppRegisterHandler;
import com.jalnovia.android.push.service.message.handler.HeartbeatHandler;
import com.jalnovia.android.push.service.message.handler.ShutdownHandler;
import com.jalnovia.android.push.service.message.handler.StartHandler;

public class ServiceMessageProcessor extends MessageProcessor {
	
	private static ServiceMessageProcessor instance;
	
	public ServiceMessageProcessor(Context context) {
		super("ServiceMessageProcessor", context);
	
		// One receiver is shared, so the shutdown handler unregisters the same object that the
		// start handler registered.
		WakeupReceiver receiver = new WakeupReceiver();
		
		addHandler(new StartHandler(receiver)		, 1);
		addHandler(new ShutdownHandler(receiver)	, 2);
		addHandler(new AppBindHandler()				, 3);
		addHandler(new HeartbeatHandler()			, 4);
		addHandler(new AppRegisterHandler()			, 5);
		addHandler(new AppLoginHandler()			, 6);
		addHandler(new AppLogoutHandler()			, 7);
		
		addFilter(new AsyncMessageFilter());
		// A heartbeat, register, login or logout that arrives while disconnected triggers a
		// wake-up instead of reaching its handler.
		addFilter(new CheckConnectionFilter(), 5, 6, 7, 4);
	}
	
	/**
	 * Only the first call's context is used; later contexts are ignored while an instance exists.
	 */
	public static ServiceMessageProcessor getInstance(Context context) {
		if (instance == null) {
			synchronized (ServiceMessageProcessor.class) {
				if (instance == null) {
					instance = new ServiceMessageProcessor(context);
					instance.start();
				}
			}
		}
		return instance;
	}
	
	/**
	 * After release, the next getInstance builds and starts a new processor with fresh handlers.
	 */
	public static void release() {
		synchronized (ServiceMessageProcessor.class) {
			if (instance != null) {
				instance.stop();
			}
			instance = null;
		}
	}
	
	public static ServiceMessageProcessor getCurrent() {
		return instance;
	}

}
