/*
 * Receives push broadcasts, makes sure configuration and the push agent are set up, and routes
 * each one to a PushAgent handler chosen by its action and its integer "what" extra. Handlers
 * report back through a PushReceiverProxy wrapping this receiver, so subclasses only implement the
 * five abstract callbacks. Notification callbacks get extras rebuilt by
 * NotificationManager2.buildNotificationInfo, and onRegistered fires on the first successful login
 * result only, guarded by the static registered flag.
 */
package com.wo.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.util.ThreadRunner;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushAgent;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.notification.NotificationManager2;

/**
 * PUSH事件的广播接收器基类
 * @see PushReceiver#onReceive(android.content.Context, android.content.Intent)
 * 
 */
public abstract class PushBaseReceiver extends BroadcastReceiver {
	/**
	 * 推送服务注册完成，注册完成后即可推送消息。
	 * @param clientId 客户端的唯一标识
	 */
	public abstract void onRegistered(Context context, String clientId);

	/**
	 * 推送消息被接收后回调此函数
	 * @param message 消息的相关信息
	 */
	public abstract void onMessageReceived(Context context, Bundle message);

	/**
	 * 通知已显示回调
	 */
	public abstract void onNotificationShowed(Context context, int what, Bundle extras);

	/**
	 * 通知已点击回调
	 */
	public abstract void onNotificationClicked(Context context, int what, Bundle extras);

	/**
	 * 通知已取消回调
	 */
	public abstract void onNotificationCanceled(Context context, int what, Bundle extras);

	/**
	 * Shared by every receiver instance in the process and never reset here, so onRegistered runs
	 * at most once per process; a new process starts again at false.
	 */
	static boolean registered = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Setup runs on every broadcast, before any handler, so the saved mode and server
		// addresses are applied before dispatch, in the same order PushManager.init uses.
		ThreadRunner.init();
		PushConfiguration.applyMode(context);// 初始化
		PushAgent.initialize(context);
		// A missing extra gives -1, which falls to the default branch and is only logged.
		int what = intent.getIntExtra("what", -1);
		Logger.debug("PushBaseReceiver", "Received (action=%s,type=%d)", intent.getAction(), what);
		PushCallback push = new PushReceiverProxy(this);
		// Prefix match, so any action that begins with the formatted push action is accepted;
		// cases 1 to 6 each hand the extras to one PushAgent handler.
		if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.action"))) {
			switch (what) {
			case 1:
				PushAgent.handleMessage(intent.getExtras(), push);
				break;
			case 2:
				PushAgent.handleFeedback(intent.getExtras(), push);
				break;
			case 3:
				PushAgent.handleResult(intent.getExtras(), push);
				break;
			case 4:
				PushAgent.handleNotificationClicked(intent.getExtras(), push);
				break;
			case 5:
				PushAgent.handleNotificationCanceled(intent.getExtras(), push);
				break;
			case 6:
				PushAgent.handleNotificationButtonClicked(intent.getExtras(), push);
				break;
			default:
				Logger.warn("PushBaseReceiver", "Invalid action type (type=%d)", what);
				break;
			}
		} else if (StringUtils2.startsWith(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) {
			PushAgent.handleDownloadComplete(intent.getExtras(), push);
		} else {
			Logger.warn("PushBaseReceiver", "Invalid action (action=%s)", intent.getAction());
		}
	}

	static class PushReceiverProxy implements PushCallback {
		final PushBaseReceiver receiver;

		PushReceiverProxy(PushBaseReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void onMessageReceived(Context context, Bundle extras) {
			receiver.onMessageReceived(context, extras);
		}

		@Override
		public void onNotificationShowed(Context context, int what, Bundle extras) {
			receiver.onNotificationShowed(context,what,  NotificationManager2.buildNotificationInfo(extras));
		}

		@Override
		public void onNotificationClicked(Context context, int what, Bundle extras) {
			receiver.onNotificationClicked(context, what, NotificationManager2.buildNotificationInfo(extras));
		}

		@Override
		public void onNotificationCanceled(Context context, int what, Bundle extras) {
			receiver.onNotificationCanceled(context, what, NotificationManager2.buildNotificationInfo(extras));
		}

		public void onRegisterCompleted(Context context, int what, String msg) {
		}

		@Override
		public void onLoginCompleted(Context context, int what, String msg) {
			// Only a what of 0 triggers it, and msg is passed on as the client id; the flag is set
			// after the callback, so later logins in the same process are ignored.
			if (!PushBaseReceiver.registered && what == 0) {
				receiver.onRegistered(context, msg);
				PushBaseReceiver.registered = true;
			}
		}
	}
}
