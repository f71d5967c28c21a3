/*
 * Logs an app into the push connection with the credentials in the message data and reports the
 * outcome back under code 2. Success replies with ret_code 0. A PushException replies with its own
 * code and message, and any other exception with -1. The reply goes as a feedback broadcast to the
 * package when one is given, otherwise as a message addressed by appKey.
 */
package com.jalnovia.android.push.service.message.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushSender;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.connection.ConnectionService;

public class AppLoginHandler implements MessageHandler {

	@Override
	public void handle(MessageProcessor processor, Message message) {
		Context context = processor.getContext();
		Bundle bundle = message.getData();
		String packageName = BundleUtils.getString(bundle, "packageName", "");
		String appKey = BundleUtils.getString(bundle, "appKey", "");
		String appSecret = BundleUtils.getString(bundle, "appSecret", "");
		String clientId = BundleUtils.getString(bundle, "clientId", "");
		// A missing syncTime becomes 0; the boxed value is unboxed for the login call.
		Long syncTime = BundleUtils.getLong(bundle, "syncTime", 0L);
		String appVersion = BundleUtils.getString(bundle, "appVersion", "");
		
		try {
			ConnectionService.getInstance().login(packageName, appKey, appSecret, clientId, appVersion, syncTime.longValue());
	
			// Replaces the incoming data, so the reply carries only result fields and not the
			// secret or other credentials.
			bundle = BundleUtils.of("ret_code", 0);
			
			// 记录日志
			Logger.d("AppLoginHandler", "App login success (appKey=%s,syncTime=%d)", appKey, syncTime);
		} catch (PushException pe) {
			
			// 记录日志
			Logger.w("AppLoginHandler", 
					"App login failed, request exception (appKey=%s,syncTime=%d,code=%d,msg=%s)", 
					appKey, syncTime, pe.getCode(), pe.getMessage());
			
			bundle = BundleUtils.of("ret_code", pe.getCode(), "ret_message", pe.getMessage());
		} catch (Exception e) {
			
			// 记录日志
			Logger.i("AppLoginHandler", e, 
					"App login exception (appKey=%s,syncTime=%d)", appKey, syncTime);
			
			bundle = BundleUtils.of("ret_code", -1, "ret_message", e.getMessage());
		}
		
		if (!StringUtils2.isEmpty(packageName)) {
			// Only the broadcast route puts what=2 into the bundle; the appKey route passes 2 as
			// an argument.
			bundle.putInt("what", 2);
			PushSender.sendBroadcast(context, packageName, PushActions.formatAction("android.push.action.FEEDBACK"), bundle);
		} else {
			PushSender.sendMessage(context, appKey, 2, bundle);
		}
	}

}
