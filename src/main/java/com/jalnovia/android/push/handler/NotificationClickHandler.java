/*
 * Handles a notification click by reporting click status 2 to the push center, then performing the
 * action chosen by payload.action.actionType, then posting the click callback if msg.obj holds
 * one. Actions 1, 2 and 4 pass the bundle from buildNotificationInfo under the formatted
 * notification key, while action 3 opens a browser with only the url.
 */
package com.jalnovia.android.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.ThreadRunner;
import com.jalnovia.android.common.worker.MessageHandler;
import com.jalnovia.android.common.worker.Worker;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.notification.NotificationManager2;
import com.jalnovia.android.push.service.AppPreferences;

/** 通知单击消息处理 */
public class NotificationClickHandler implements MessageHandler {
	@Override
	public void handleMessage(Worker worker, Message msg) {
		Context context = worker.getContext();
		AppPreferences prefs = AppPreferences.getInstance(context);
		PushCallback callback = (PushCallback) msg.obj;
		Bundle msgbund = msg.getData();
		int nid = BundleUtils.getInt(msgbund, "nid", -1);
		String messageId = BundleUtils.getString(msgbund, "messageId", "");
		int type = BundleUtils.getInt(msgbund, "type", -1);
		String clientId = BundleUtils.getString(msgbund, "clientId", "");
		// 通知推送中心点击状态
		PushCenterClient.reportStatus(context, messageId, type, prefs.getAppKey(), prefs.getAppSecret(), clientId,
				2);
		// 动作类型: 1=APP, 2=ACTIVITY, 3=URL, 4=INTENT
		int actionType = BundleUtils.getInt(msgbund, "payload.action.actionType", -1);
		Bundle notification = NotificationManager2.buildNotificationInfo(msgbund);
		String notifKey = PushActions.formatKey("android.push.NOTIFICATION");
		// An absent or unknown actionType (default -1) matches no case, so nothing is launched or
		// broadcast, but the callback below still runs.
		switch (actionType) {
		case 1: { // 启动app
			AppInfoUtils.startApp(context, context.getPackageName(), Intent.FLAG_ACTIVITY_NEW_TASK,
					BundleUtils.of(notifKey, notification));
			break;
		}
		case 2: {// 启动Activity
			String activityName = BundleUtils.getString(msgbund, "payload.action.activity", "");
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), activityName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(notifKey, notification);
			context.startActivity(intent);
			break;
		}
		case 3: { // 打开网页
			String browserUrl = BundleUtils.getString(msgbund, "payload.action.browser.url", "");
			if (!browserUrl.startsWith("http")) {
				browserUrl = "http://" + browserUrl;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		}
		case 4: { // 自定义Action
			String action = BundleUtils.getString(msgbund, "payload.action.intent", "");
			Intent intent = new Intent(action);
			// setPackage limits the broadcast to receivers in this app's package.
			intent.setPackage(context.getPackageName());
			intent.putExtra(notifKey, notification);
			context.sendBroadcast(intent);
			break;
		}
		}
		if (callback != null) {
			// The callback gets the raw message bundle and the nid read above, which is -1 when
			// absent.
			ThreadRunner.getInstance().post(new NotificationClickTask(this, callback, context, nid, msgbund));
		}
	}
}
