/*
 * Static entry point the host app calls to drive the push SDK. Lifecycle and event calls go to one
 * shared PushMessageProcessor, stored by initialize. Each is sent as an integer code plus, where
 * given, a PushCallback and a Bundle, and each handle method uses its own code. Alias and tag
 * calls bypass the processor: they read the app key, secret and client id from AppPreferences
 * after assertConfigured, then pass them to PushCenterClient with the caller's
 * ExtendedPushCallback. stopPush and resumePush save the enable flag in AppPreferences before
 * notifying the processor.
 */
package com.jalnovia.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service.processor.PushMessageProcessor;

/**
 * initialize must be called before any method that uses session, or those calls throw
 * NullPointerException.
 */
public class PushAgent {
	/**
	 * Set only by initialize. Calling initialize again replaces it with whatever getInstance
	 * returns for the new context.
	 */
	private static PushMessageProcessor session;

	/**
	 * 得到push SDK版本
	 * @return the sdkVersion
	 */
	public static double getVersion() {
		// Same number that VersionInfo formats as text.
		return 1.05;
	}

	public static Bundle onActivityStarted(Activity activity) {
		if (activity == null) {
			return null;
		}

		if (activity.getIntent() == null) {
			return null;
		}

		// Reads the bundle stored under formatKey("android.push.NOTIFICATION"), for example
		// org.android.push.NOTIFICATION for identifier org. The result is null when the activity,
		// its intent or that extra is missing.
		return activity.getIntent().getBundleExtra(PushActions.formatKey("android.push.NOTIFICATION"));
	}

	public static void initialize(Context context) {
		session = PushMessageProcessor.getInstance(context);
	}

	public static void unbindAlias(Context context, ExtendedPushCallback callback) {
		// Does not touch session, so unlike the processor calls it does not depend on initialize.
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.unbindAlias(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), callback);
		
	}
	
	public static void onPackageAdded(Context context, String packageName) {
		
	}
	
	public static void setTag(Context context, String tag, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.setTag(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), tag, callback);
	}
	
	public static void onSystemBroadcast(Context context, boolean isForce) {
		// Sends code 5 with flag_force set to isForce. onSystemBroadcast(context, true) therefore
		// sends the same request as the last step of resumePush, while start sends code 5 with no
		// bundle.
		session.process(5, BundleUtils.of("flag_force", Boolean.valueOf(isForce)));
	}
	
	/**
	 * 注册结果
	 * @param data
	 * @param callback
	 */
	public static void handleMessage(Bundle data, PushCallback callback) {
		session.process(17, callback, data);
	}
	
	public static void onActivityStopped(Activity activity) {
		
	}
	
	/**
	 * 登录结果
	 * @param data
	 * @param callback
	 */
	public static void handleFeedback(Bundle data, PushCallback callback) {
		session.process(18, callback, data);
	}
	
	public static void start(Context context) {
		// The context argument is not used; the call goes to the session stored by initialize.
		session.process(5);
	}
	
	public static void onPackageRemoved(Context context, String packageName) {
		
	}
	
	public static void deleteTag(Context context, String tag, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.deleteTag(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), tag, callback);
	}
	
	/**
	 * 接收推送消息
	 * @param bundle
	 * @param callback
	 */
	public static void handleResult(Bundle bundle, PushCallback callback) {
		session.process(9, callback, bundle);
	}
	
	/**
	 * 不允许Push
	 */
	public static void stopPush(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		appPreferences.setEnablePushService(false);
		session.process(11);
	}
	
	/**
	 * 允许push
	 */
	public static void resumePush(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		appPreferences.setEnablePushService(true);
		// The sync time is cleared to 0 before the forced start. stopPush has no counterpart and
		// leaves the sync time as it was.
		appPreferences.setSyncTime(0L);
		// Forced: the request filter drops a register within 30 s of the last one, which would
		// leave push stopped after a quick stop and resume.
		session.process(5, BundleUtils.of("flag_force", Boolean.TRUE));
	}
	
	/**
	 * 通知被点击
	 * @param data
	 * @param callback
	 */
	public static void handleNotificationClicked(Bundle data, PushCallback callback) {
		session.process(12, callback, data);
	}
	
	public static void handleNotificationCanceled(Bundle data, PushCallback callback) {
		session.process(13, callback, data);
	}
	
	/**
	 * 通知按钮被点击
	 * @param data
	 * @param callback
	 */
	public static void handleNotificationButtonClicked(Bundle data, PushCallback callback) {
		session.process(14, callback, data);
	}
	
	/**
	 * 下载完成
	 * @param data
	 * @param callback
	 */
	public static void handleDownloadComplete(Bundle data, PushCallback callback) {
		session.process(16, callback, data);
	}

	public static void bindAlias(Context context, String alias, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.bindAlias(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), alias, callback);
	}
	
}
