package com.jalnovia.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.push.service2.PreferencesManager;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;

public class PushSender {
	
	/**
	 * 发送广播
	 * @param context 上下文
	 * @param action 广播事件
	 * @param data 事件携带数据
	 */
	public static void broadcast(Context context, String action, Bundle data) {
		// A null package means the broadcast is not limited to one receiver class.
		sendBroadcast(context, null, action, data);
	}

	/**
	 * 发送事件至应用的PushBaseReceiver，广播事件为 <组织>.android.push.action.<包名>
	 * @param context 上下文
	 * @param packageName 应用包名
	 * @param what 事件类型
	 * @param extras 事件携带数据
	 */
	public static void send(Context context, String packageName, Integer what, Bundle extras) {
		sendTypedBroadcast(context, packageName, what, extras);
	}

	/**
	 * 按appKey发送事件：已知包名时发给该应用的PushReceiver，否则只在本应用内广播
	 * @param what 3为推送消息，其余为操作反馈
	 */
	public static void sendMessage(Context context, String appKey, int what, Bundle data) {
		String action = PushActions.formatAction(what == 3 ? "android.push.action.PUSH_MESSAGE" : "android.push.action.FEEDBACK");
		data.putInt("what", what);
		data.putString("appKey", appKey);
		sendBroadcast(context, PreferencesManager.getInstance(context).getPackageName(appKey, null), action, data);
	}
	
	public static void sendTypedBroadcast(final Context context, final String actionName, final Integer typeCode, Bundle extras) {
		// The action is prefixed with the organization identifier, for example
		// "org.example.android.push.action.<actionName>".
		Intent intent = new Intent(PushActions.formatAction("android.push.action", actionName));
	    // setFlags replaces all flags. This one lets receivers in stopped apps get the broadcast.
	    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	    // Only this app's receivers get the event and its data.
	    intent.setPackage(context.getPackageName());

	    // Put the type code if specified
	    if (typeCode != null) {
	      intent.putExtra("what", typeCode);
	    }

	    // Put the extras if specified
	    if (extras != null) {
	      // The extras are added after "what", so an extras entry named "what" overrides typeCode.
	      intent.putExtras(extras);
	    }

	    // Send the broadcast
	    context.sendBroadcast(intent);
	    if (typeCode != null) {
	      Logger.debug("PushBroadcastHelper", "Send broadcast,(action=%s,type=%d)", intent.getAction(), typeCode);
	    }
	    else {
	      Logger.debug("PushBroadcastHelper", "Send broadcast,(action=%s)", intent.getAction());
	    }
	}
	
	/**
	 * 发送广播至制定包
	 * @param context
	 * @param pkg 包名，可以传空
	 * @param action 广播事件
	 * @param data 事件携带数据
	 */
	public static void sendBroadcast(Context context, String pkg, String action, Bundle data) {
		Intent intent = new Intent(action);
		intent.putExtras(data);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		if (!StringUtils2.isEmpty(pkg)) {
			// Requires setReceiverClass to have been called. The same receiver class name is
			// assumed in the target package.
			intent.setClassName(pkg, PushActions.getReceiverClass().getName());
		} else if (data.containsKey("appKey")) {
			// An app's message or feedback whose package is unknown stays within this app.
			intent.setPackage(context.getPackageName());
		}
		context.sendBroadcast(intent);
		Logger.debug("PushBroadcastHelper", "Send broadcast,(action=%s)", action);
	}

}
