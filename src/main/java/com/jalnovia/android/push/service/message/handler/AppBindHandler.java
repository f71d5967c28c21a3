/*
 * Handles a bind message by logging the package name from its data, or an empty string when that
 * is absent. It changes no state and sends no reply.
 */
package com.jalnovia.android.push.service.message.handler;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;

public class AppBindHandler implements MessageHandler {
	
	@Override
	public void handle(MessageProcessor processor, Message message) {
		Bundle bundle = message.getData();
		String packageName = BundleUtils.getString(bundle, "packageName", "");
		
		// 记录日志
		Logger.d("AppBindServiceHandler", 
				"Have a app bound current service (packageName=%s)", 
				packageName);
	}

}
