package com.wo.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushAgent;

public class PushManager{
	/**
	 * 设置一个标签
	 * @param listener 异步通知结果
	 */
	public static void setTag(Context context, String tag, PushManager$OnCompletedListener listener) {
		// Asynchronous; the result reaches the listener through the callback, and listener may be
		// null.
		PushAgent.setTag(context, tag, new PushManager$1(listener));
	}

	/**
	 * 删除一个标签
	 * @param listener 异步通知结果
	 */
	public static void deleteTag(Context context, String tag, PushManager$OnCompletedListener listener) {
		PushAgent.deleteTag(context, tag, new PushManager$2(listener));
	}

	/**
	 * 绑定别名
	 * @param listener 异步通知结果
	 */
	public static void bindAlias(Context context, String alias, PushManager$OnCompletedListener listener) {
		PushAgent.bindAlias(context, alias, new PushManager$3(listener));
	}

	/**
	 * 解绑别名
	 * @param listener 异步通知结果
	 */
	public static void unbindAlias(Context context, PushManager$OnCompletedListener listener) {
		// Takes no alias; whatever alias is bound is removed.
		PushAgent.unbindAlias(context, new PushManager$4(listener));
	}

	/**
	 * 获取SDK版本号
	 */
	public static double getVersion() {
		return PushAgent.getVersion();
	}

	/**
	 * 初始化
	 */
	public static void init(Context context) {
		PushConfiguration.applyMode(context);// 初始化
		PushAgent.initialize(context);
		PushAgent.start(context);
	}

	/**
	 * 活动已启动回调
	 */
	public static Bundle onActivityStarted(Activity activity) {
		return PushAgent.onActivityStarted(activity);
	}

	/**
	 * 活动已停止回调
	 */
	public static void onActivityStoped(Activity activity) {
		PushAgent.onActivityStopped(activity);
	}

	/**
	 * 停止推送服务
	 */
	public static void stopPush(Context context) {
		PushAgent.stopPush(context);
	}

	/**
	 * 恢复推送服务
	 */
	public static void resumePush(Context context) {
		PushAgent.resumePush(context);
	}
}
