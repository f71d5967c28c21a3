/*
 * Handles events from one push connection for the service. An incoming message goes to the app
 * named by its tag or by its appKey. When a connection closes, a refresh with what=100 is
 * broadcast to all receivers and to each registered app that has a stored package name. The
 * heartbeat alarm is then rescheduled if the connector reports a new interval. The last scheduled
 * interval is kept in heartbeatInterval.
 */
package com.jalnovia.android.push.service.message;

import android.content.Context;

import com.jalnovia.android.util.AlarmScheduler;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushSender;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushMessage;
import com.jalnovia.android.push.service2.PreferencesManager;
import com.jalnovia.android.push.connection.ConnectionListener;

public class ServiceConnectionListener implements ConnectionListener {
	
	private Context context;
	
	/**
	 * Starts at 0, so the first close reschedules the alarm unless the connector reports an
	 * interval of 0.
	 */
	private int heartbeatInterval = 0;
	
	public ServiceConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onConnectionError(PushConnector connector) {
		
	}

	@Override
	public void onMessageReceived(PushMessage message) {		
		if (!StringUtils2.isEmpty(message.getTag())) { // 带有唯一标识的消息直接推送给指定app	
			PushSender.sendBroadcast(context, 
					message.getTag(), 
					PushActions.formatAction("android.push.action.PUSH_MESSAGE"), 
					BundleUtils.of("what", 3, "message", message.toBundle()));
		} else { // 不带唯一标识的消息按appKey推送到目标客户端
			// Both routes carry the message as a bundle under "message" with code 3; here the code
			// is an argument rather than a bundle entry.
			PushSender.sendMessage(context, message.getAppKey(), 3, BundleUtils.of("message", message.toBundle()));
		}
	}

	@Override
	public void onConnectionClosed(PushConnector connector) {
		final PreferencesManager pm = PreferencesManager.getInstance(context);
		
		
		// 广播刷新通知
		PushSender.broadcast(context, 
				PushActions.formatAction("android.push.action.REFRESH"), 
				BundleUtils.of("what", 100));
		
		// Apps without a stored package name get only the general broadcast above.
		for (String appKey : pm.getAppKeys()) { // 遍历所有已注册的app
			String packageName = pm.getPackageName(appKey, "");
			if (!StringUtils2.isEmpty(packageName)) { // 有包名的app会获取该广播消息
				
				PushSender.sendBroadcast(context, 
						packageName, 
						PushActions.formatAction("android.push.action.REFRESH"), 
						BundleUtils.of("what", 100));
			}
		}
		
		// 心跳间隔变化时重新设置心跳闹钟
		if (heartbeatInterval != connector.getHeartbeatInterval()) {
			// The interval is multiplied by 1000 before scheduling; for example, 240 is passed as
			// 240000.
			AlarmScheduler.scheduleAlarm(context, 
					PushActions.formatAction("android.push.action.HEARTBEAT"), 
					connector.getHeartbeatInterval() * 1000, true);
			// Stored only after scheduling, so a later close with the same interval skips the
			// reschedule.
			heartbeatInterval = connector.getHeartbeatInterval();
		}
	}

}
