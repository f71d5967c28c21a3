/*
 * Receives push-service callbacks by extending PushBaseReceiver and forwards the two that carry
 * data to static methods of WoCloudWoPushActivity: the message's "content" string goes to
 * updateNotification and the registration client id goes to updateClientId. The notification
 * shown, clicked and canceled callbacks do nothing except, when LogUtil.ISDEUG is set, build a
 * toast naming the callback and notification id and pass it to VdsAgent.showToast.
 */
package com.unicom.wocloud.receiver;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.unicom.wocloud.activity.WoCloudWoPushActivity;
import com.unicom.wocloud.log.LogUtil;
import com.wo.android.push.PushBaseReceiver;

/**
 * WoPush的Android应用需要BroadcastReceiver继承于com.wo.android.push.PushBaseReceiver
 * 。
 * 在 WoPushReceiver 中，您可以对四个回调函数进行处理：
 * onMessageReceived(Context context, Bundle bundle):处理Server侧发送的透传内容
 * onNotificationShowed(Context context, int notificationId, Bundle bundle)：处理在通知栏中展示
 * onNotificationClicked(Context context, int notificationId, Bundle bundle):处理用户点击了通知
 * onNotificationCanceled(Context context, int notificationId, Bundle
 * bundle)：处理在通知栏中被清除
 */
public class WoPushReceiver extends PushBaseReceiver {
	

	@Override
	public void onMessageReceived(Context context, Bundle bundle) {
		// 处理Server侧发送的透传内容
		String content = bundle.getString("content");
		WoCloudWoPushActivity.updateNotification(content);
	}

	@Override
	public void onNotificationShowed(Context context, int notificationId,
			Bundle bundle) {
		// 处理在通知栏中展示
		if(LogUtil.ISDEUG){
			Toast toast = Toast.makeText(context,
					String.format("onNotificationShowed(%d)", notificationId),
					2);
			VdsAgent.showToast(toast);
		}
	}

	@Override
	public void onNotificationClicked(Context context, int notificationId,
			Bundle bundle) {
		// 处理用户点击了通知
		if(LogUtil.ISDEUG){
			Toast toast = Toast.makeText(context,
					String.format("onNotificationClicked(%d)", notificationId),
					2);
			VdsAgent.showToast(toast);
		}
	}

	@Override
	public void onNotificationCanceled(Context context, int notificationId,
			Bundle bundle) {
		// 处理在通知栏中被清除
		if(LogUtil.ISDEUG){
			Toast toast = Toast.makeText(context,
					String.format("onNotificationCanceled(%d)", notificationId),
					2);
			VdsAgent.showToast(toast);
		}
	}

	@Override
	public void onRegistered(Context context, String clientId) {
		// The id is passed straight through on each registration; this receiver keeps no copy.
		WoCloudWoPushActivity.updateClientId(clientId);
		
	}

}
