/*
 * Registers an app with the push connection using the package name, appKey, secret and version in
 * the message data, and reports back under code 1. Success replies with ret_code 0 and the
 * clientId from the result. Failures reply with the PushException code, or -1 for any other
 * exception, plus the exception message. The reply target is chosen as in login: the package if
 * one is given, otherwise the appKey.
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
import com.jalnovia.android.push.net.RegisterResult;
import com.jalnovia.android.push.connection.ConnectionService;

public class AppRegisterHandler implements MessageHandler {

	@Override
	public void handle(MessageProcessor processor, Message message) {
		Context context = processor.getContext();
		Bundle bundle = message.getData();
		String packageName = BundleUtils.getString(bundle, "packageName", "");
		String appKey = BundleUtils.getString(bundle, "appKey", "");
		String appSecret = BundleUtils.getString(bundle, "appSecret", "");
		String appVersion = BundleUtils.getString(bundle, "appVersion", "");
		
		try {
			RegisterResult result = ConnectionService.getInstance().register(packageName, appKey, appSecret, appVersion);
			
			// Replaces the request data, so the secret is not echoed back; an exception from
			// reading the clientId falls to the general catch and yields -1.
			bundle = BundleUtils.of("ret_code", 0, "clientId", result.getClientId());
			
			// 记录日志
			Logger.d("AppRegisterHandler", "App register success (appKey=%s)", appKey);
		} catch (PushException pe) {
			
			// 记录日志
			Logger.w("AppRegisterHandler", "App register failed, request exception (code=%d,msg=%s)", 
					pe.getCode(), pe.getMessage());
			
			bundle = BundleUtils.of("ret_code", pe.getCode(), "ret_message", pe.getMessage());
		} catch (Exception e) {
			
			// 记录日志
			Logger.i("AppRegisterHandler", e, "App register failed");
			
			bundle = BundleUtils.of("ret_code", -1, "ret_message", e.getMessage());
		}
		
		// Feedback broadcasts mark registration with what=1; the appKey route uses the same code 1.
		if (!StringUtils2.isEmpty(packageName)) {
			bundle.putInt("what", 1);
			PushSender.sendBroadcast(context, packageName, PushActions.formatAction("android.push.action.FEEDBACK"), bundle);
		} else {
			PushSender.sendMessage(context, appKey, 1, bundle);
		}
	}

}
