package com.jalnovia.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service.processor.PushMessageProcessor;

/**
 * init must be called before any method that uses session, or those calls throw
 * NullPointerException.
 */
public class PushManager {
	private static PushMessageProcessor session;

	/**
	 * 得到push SDK版本
	 * @return the sdkVersion
	 */
	public static double getSdkVersion() {
		return 1.05;
	}

	public static Bundle getNotificationBundle(Activity activity) {
		if (activity == null) {
			return null;
		}

		if (activity.getIntent() == null) {
			return null;
		}

		// The key is prefixed with the organization identifier, for example
		// "org.example.android.push.NOTIFICATION".
		return activity.getIntent().getBundleExtra(PushActions.formatKey("android.push.NOTIFICATION"));
	}

	public static void init(Context context) {
		session = PushMessageProcessor.getInstance(context);
	}

	public static void register(Context context, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    // Every PushCenterClient call here first checks the app configuration and passes app key,
	    // secret and client id.
	    appPreferences.assertConfigured();
	    PushCenterClient.unbindAlias(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), callback);
		
	}
	
	public static void setAlias(Context context, String alias) {
		
	}
	
	public static void registerAlias(Context context, String alias, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.setTag(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), alias, callback);
	}
	
	public static void setForceEnabled(Context context, boolean isForce) {
		session.process(5, BundleUtils.create("flag_force", Boolean.valueOf(isForce)));
	}
	
	/**
	 * 客户端主动登录
	 * @param data
	 * @param callback
	 */
	public static void login(Bundle data, PushCallback callback) {
		session.process(17, callback, data);
	}
	
	public static void onActivityNewIntent(Activity activity) {
		
	}
	
	/**
	 * 注销用户
	 * @param data
	 * @param callback
	 */
	public static void logout(Bundle data, PushCallback callback) {
		session.process(18, callback, data);
	}
	
	public static void stopPush(Context context) {
		session.process(5);
	}
	
	public static void removeAlias(Context context, String alias) {
		
	}
	
	public static void unregisterAlias(Context context, String alias, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.deleteTag(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), alias, callback);
	}
	
	/**
	 * 绑定帐号
	 * @param bundle
	 * @param callback
	 */
	public static void bindAccount(Bundle bundle, PushCallback callback) {
		session.process(9, callback, bundle);
	}
	
	/**
	 * 不允许Push
	 */
	public static void disablePush(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		// The flag is saved before the processor is told, so the processor reads the new value.
		appPreferences.setEnablePushService(false);
		session.process(11);
	}
	
	/**
	 * 允许push
	 */
	public static void enablePush(Context context) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
		appPreferences.setEnablePushService(true);
		// Resets the sync time to 0 before restarting, presumably so the next run syncs at once.
		appPreferences.setSyncTime(0L);
		session.process(5);
	}
	
	/**
	 * 客户端主动订阅
	 * @param data
	 * @param callback
	 */
	public static void subscribe(Bundle data, PushCallback callback) {
		session.process(12, callback, data);
	}
	
	public static void unsubscribe(Bundle data, PushCallback callback) {
		session.process(13, callback, data);
	}
	
	/**
	 * 查询状态
	 * @param data
	 * @param callback
	 */
	public static void queryStatus(Bundle data, PushCallback callback) {
		session.process(14, callback, data);
	}
	
	/**
	 * 报告消息相关的用户行为
	 * @param data
	 * @param callback
	 */
	public static void reportAction(Bundle data, PushCallback callback) {
		session.process(16, callback, data);
	}

	public static void setTag(Context context, String tag, ExtendedPushCallback callback) {
		AppPreferences appPreferences = AppPreferences.getInstance(context);
	    appPreferences.assertConfigured();
	    PushCenterClient.bindAlias(context, appPreferences.getAppKey(), appPreferences.getAppSecret(), 
	    		appPreferences.getClientId(), tag, callback);
	}
	
}
