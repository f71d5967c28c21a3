/*
 * Logs a client out of the push connection using the clientId in the message data, which is empty
 * if absent. Success and failure are only logged; unlike login and register, no reply is sent to
 * the app.
 */
package com.jalnovia.android.push.service.message.handler;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.connection.ConnectionService;

public class AppLogoutHandler implements MessageHandler {

	@Override
	public void handle(MessageProcessor processor, Message message) {
		// Used only for the success log, so the logged appKey comes from stored preferences rather
		// than from the message.
		AppPreferences pm = AppPreferences.getInstance(processor.getContext());
		Bundle bundle = message.getData();
		String clientId = BundleUtils.getString(bundle, "clientId", "");
		
		try {
			ConnectionService.getInstance().logout(clientId);
			
			// 记录日志
			Logger.d("AppLogoutHandler", "App logout success (appKey=%s)", pm.getAppKey());
		} catch (PushException pe) {
			
			// 记录日志
			Logger.w("AppLogoutHandler", "App logout failed, request exception (code=%d,msg=%s)", 
					pe.getCode(), pe.getMessage());
		} catch (Exception e) {
			
			// 记录日志
			Logger.w("AppLogoutHandler", "App logout failed (msg=%s)", e.getMessage());
		}
	}

}
