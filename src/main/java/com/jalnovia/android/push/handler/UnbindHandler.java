/*
 * On an unbind message from the worker, drops the push service connection through the shared
 * PushServiceConnection instance and logs the disconnect at debug level.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Message;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.worker.MessageHandler;
import com.jalnovia.android.common.worker.Worker;
import com.jalnovia.android.push.service.PushServiceConnection;

/**
 * 解除推送中心操作处理器。
 * 
 */
public class UnbindHandler implements MessageHandler {

	@Override
	public void handleMessage(Worker worker, Message msg) {
		Context context = worker.getContext();
		// 断开与推送服务连接
		PushServiceConnection.getInstance().unbind(context);
		Logger.debug("UnbindServiceHandler", "Disconnected push service connection");
	}
}
