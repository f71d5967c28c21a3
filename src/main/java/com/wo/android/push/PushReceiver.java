/*
 * Routes each incoming broadcast by its action. Push message, feedback and notification clicked,
 * canceled or button events go through dispatchPushEvent to PushSender with an event code. Package
 * install or removal goes to PushAgent with the bare package name. Any other action is reported to
 * PushAgent as a system broadcast. Configuration and the agent are set up on every receive, before
 * any routing.
 */
package com.wo.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.ObjectUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushAgent;
import com.jalnovia.android.push.PushSender;
import com.jalnovia.android.push.service.AppPreferences;

/**
 * 接收操作的广播接收器
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every broadcast before the action checks, so PushAgent is initialised before any
		// call below.
		PushConfiguration.applyMode(context);// 初始化
		PushAgent.initialize(context);
		Logger.debug("PushReceiver", "Received (action=%s)", intent.getAction());
		// Actions are matched by prefix, and the first matching branch wins. If the intent has no
		// "what" extra, 0 is sent.
		if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.action.PUSH_MESSAGE"))) {
			dispatchPushEvent(context, intent.getIntExtra("what", 0), intent.getExtras());
		} else if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.action.FEEDBACK"))) {
			dispatchPushEvent(context, intent.getIntExtra("what", 0), intent.getExtras());
		} else if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.notification.action.CLICKED"))) {
			// Notification events carry fixed codes (clicked 4, canceled 5, button 6) instead of
			// reading "what".
			dispatchPushEvent(context, 4, intent.getExtras());
		} else if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.notification.action.CANCELED"))) {
			dispatchPushEvent(context, 5, intent.getExtras());
		} else if (StringUtils2.startsWith(intent.getAction(), PushConfiguration.buildAction("android.push.notification.action.BUTTON_CLICKED"))) {
			dispatchPushEvent(context, 6, intent.getExtras());
		} else if (StringUtils2.startsWith(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
			// A null data string becomes "" so replace cannot throw; "package:com.example.app"
			// becomes "com.example.app".
			String data = ObjectUtils.firstNonNull(intent.getDataString(), "");
			PushAgent.onPackageAdded(context, data.replace("package:", ""));
		} else if (StringUtils2.startsWith(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
			String data = ObjectUtils.firstNonNull(intent.getDataString(), "");
			PushAgent.onPackageRemoved(context, data.replace("package:", ""));
		} else {
			// Missing extras fall back to Bundle.EMPTY and a missing "what" gives -1, so true is
			// passed only for an explicit 100.
			int what = BundleUtils.getInt(ObjectUtils.firstNonNull(intent.getExtras(), Bundle.EMPTY), "what", -1);
			PushAgent.onSystemBroadcast(context, what == 100);
		}
	}

	/**
	 * The event is sent to the package name held in AppPreferences, not to the package of the
	 * sender.
	 */
	private void dispatchPushEvent(Context context, Integer what, Bundle extras) {
		PushSender.send(context, AppPreferences.getInstance(context).getPackageName(), what, extras);
	}
}
