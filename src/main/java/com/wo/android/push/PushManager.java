/*
 * Static entry points for apps: init applies the stored mode, initializes the push agent and
 * starts it, and the other methods pass straight through to PushAgent. Tag and alias operations
 * are asynchronous; each wraps the caller's OnCompletedListener in a small ExtendedPushCallback
 * that forwards onCompleted unchanged and does nothing when the listener is null.
 */
package com.wo.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.ExtendedPushCallback;
import com.jalnovia.android.push.PushAgent;

public class PushManager{
	/**
	 * 设置一个标签
	 * @param listener 异步通知结果
	 */
	public static void setTag(Context context, String tag, OnCompletedListener listener) {
		// A new callback per call, so concurrent requests keep their own listeners.
		PushAgent.setTag(context, tag, new SetTagCallback(listener));
	}

	/**
	 * 删除一个标签
	 * @param listener 异步通知结果
	 */
	public static void deleteTag(Context context, String tag, OnCompletedListener listener) {
		PushAgent.deleteTag(context, tag, new DeleteTagCallback(listener));
	}

	/**
	 * 绑定别名
	 * @param listener 异步通知结果
	 */
	public static void bindAlias(Context context, String alias, OnCompletedListener listener) {
		PushAgent.bindAlias(context, alias, new BindAliasCallback(listener));
	}

	/**
	 * 解绑别名
	 * @param listener 异步通知结果
	 */
	public static void unbindAlias(Context context, OnCompletedListener listener) {
		PushAgent.unbindAlias(context, new UnbindAliasCallback(listener));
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
		// The mode and server addresses are applied before the agent is initialized, and start
		// comes last, matching the setup order PushBaseReceiver.onReceive uses.
		PushConfiguration.applyMode(context);// 初始化
		PushAgent.initialize(context);
		PushAgent.start(context);
	}

	/**
	 * 活动已启动回调
	 */
	public static Bundle onActivityStarted(Activity activity) {
		// Returns whatever Bundle PushAgent produces for the started activity, unchanged.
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

	/**
	 * 异步任务监听器
	 */
	public interface OnCompletedListener {
		/**
		 * 任务完成回调函数
		 */
		void onCompleted(int code, String msg);
	}

	/**
	 * Forwards code and msg as given; the null check lets callers pass no listener. The DeleteTag,
	 * BindAlias and UnbindAlias callbacks below behave the same.
	 */
	static final class SetTagCallback implements ExtendedPushCallback {
		final OnCompletedListener listener;

		SetTagCallback(OnCompletedListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompleted(int code, String msg) {
			if (listener != null)
				listener.onCompleted(code, msg);
		}
	}

	static final class DeleteTagCallback implements ExtendedPushCallback {
		final OnCompletedListener listener;

		DeleteTagCallback(OnCompletedListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompleted(int code, String msg) {
			if (listener != null)
				listener.onCompleted(code, msg);
		}
	}

	static final class BindAliasCallback implements ExtendedPushCallback {
		final OnCompletedListener listener;

		BindAliasCallback(OnCompletedListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompleted(int code, String msg) {
			if (listener != null)
				listener.onCompleted(code, msg);
		}
	}

	static final class UnbindAliasCallback implements ExtendedPushCallback {
		final OnCompletedListener listener;

		UnbindAliasCallback(OnCompletedListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCompleted(int code, String msg) {
			if (listener != null)
				listener.onCompleted(code, msg);
		}
	}
}
