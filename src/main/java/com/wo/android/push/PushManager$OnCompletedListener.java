package com.wo.android.push;

/**
 * 异步任务监听器
 */
public interface PushManager$OnCompletedListener {
	/**
	 * 任务完成回调函数
	 */
	void onCompleted(int code, String msg);
}
