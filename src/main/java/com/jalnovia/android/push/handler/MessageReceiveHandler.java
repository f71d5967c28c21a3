/*
 * Processes a pushed message found under "message" in the worker message's data. It reports
 * receipt to the push center, advances the stored sync time only when the new value is larger, and
 * dispatches on the type field. Type 0 is saved as a notification, type 1 is handed to the app as
 * a message bundle, and type 2 goes to the reserved branch. The callback comes from msg.obj, may
 * be null, and is posted to ThreadRunner rather than called inline.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.ThreadRunner;
import com.jalnovia.android.common.worker.MessageHandler;
import com.jalnovia.android.common.worker.Worker;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.notification.NotificationManager2;
import com.jalnovia.android.push.service.AppPreferences;

/** 消息接收消息处理 */
public class MessageReceiveHandler implements MessageHandler {

	private void deliverMessage(Worker worker, Context context, PushCallback callback, String appKey,
			String clientId, Bundle msgbund) {
		if (callback != null) {
			// Without a callback nothing is parsed or delivered, and a payload that parsePayload
			// rejects is logged and dropped.
			if (!NotificationManager2.parsePayload(msgbund)) {
				Logger.warn("PushMessageHandler", "Handle forward message failed, invalid payload (appKey=%s)",
						appKey);
				return;
			}
			Bundle message = BundleUtils.of("messageId", BundleUtils.getString(msgbund, "messageId", ""), "title",
					BundleUtils.getString(msgbund, "payload.title", ""), "content",
					BundleUtils.getString(msgbund, "payload.content", ""));
			// putAll runs after the three fixed entries, so a payload entry named messageId, title
			// or content replaces the value set above.
			message.putAll(BundleUtils.getBundle(msgbund, "payload", Bundle.EMPTY));
			ThreadRunner.getInstance().post(new MessageReceiveTask(this, callback, context, message));
		}
	}

	private void handleReserved(Worker worker, Context context, PushCallback callback, String appKey,
			String clientId, Bundle msgbund) {
		// assert false only throws when assertions are enabled; otherwise this branch does
		// nothing.
		assert false;
	}

	private void showNotification(Worker worker, Context context, PushCallback callback, String appKey,
			String clientId, Bundle msgbund) {
		NotificationManager2 manager = NotificationManager2.getInstance(context);
		// 保存通知
		int nid = manager.saveNotification(msgbund);
		// The show callback fires only when the manager reports the saved notification id as
		// active.
		if (callback != null && manager.isNotificationActive(nid)) {
			ThreadRunner.getInstance().post(new NotificationShowTask(this, callback, context, nid, msgbund));
		}
	}
	@Override
	public void handleMessage(Worker worker, Message msg) {
		Context context = worker.getContext();
		Bundle msgbund = BundleUtils.getBundle(msg.getData(), "message", Bundle.EMPTY);
		PushCallback callback = (PushCallback) msg.obj;
		AppPreferences prefs = AppPreferences.getInstance(context);
		String clientId = BundleUtils.getString(msgbund, "clientId", "");
		Long syncTime = BundleUtils.getLong(msgbund, "syncTime", 0L);
		int type = BundleUtils.getInt(msgbund, "type", -1);
		// 上报推送中心收到通知状态
		PushCenterClient.reportStatus(context, BundleUtils.getString(msgbund, "messageId", ""), type,
				prefs.getAppKey(), prefs.getAppSecret(), clientId, 1);
		// 更新本地消息同步时间
		long oldSyncTime = prefs.getSyncTime();
		// A missing syncTime defaults to 0, which is not greater than any stored value of 0 or
		// more, so it logs a warning and leaves the preference unchanged.
		if (syncTime > oldSyncTime) {
			prefs.setSyncTime(syncTime);
			Logger.info("PushMessageHandler", "Updated message sync time (syncTime=%d)", syncTime);
		} else {
			Logger.warn("PushMessageHandler", "Invalid sync time (newSyncTime=%d, oldSyncTime=%d)", syncTime,
					oldSyncTime);
		}
		switch (type) {
		case 0: // 通知消息
			showNotification(worker, context, callback, prefs.getAppKey(), clientId, msgbund);
			break;
		case 1: // 透传消息
			deliverMessage(worker, context, callback, prefs.getAppKey(), clientId, msgbund);
			break;
		case 2: // 预留
			handleReserved(worker, context, callback, prefs.getAppKey(), clientId, msgbund);
			break;
		default:
			Logger.warn("PushMessageHandler", "Invalid message type, (type=%d)", type);
			break;
		}
	}
}
