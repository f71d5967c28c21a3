package com.jalnovia.android.push.service.message.handler;

import android.os.Message;

import com.jalnovia.android.common.message.MessageHandler;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.service2.PushEventNames;
import com.jalnovia.android.push.connection.ConnectionService;

/**
 * Runs on each heartbeat alarm; closes the connection when its reads have been idle longer than
 * the heartbeat interval plus 60, otherwise sends a heartbeat.
 */
public class HeartbeatHandler implements MessageHandler {
	
	@Override
	public void handle(MessageProcessor processor, Message message) {
		// 读空闲超时则关闭连接
		if (ConnectionService.getInstance().getIdleTime() > (ConnectionService.getInstance().getHeartbeatInterval() + 60)) {
			// 记录日志
			Logger.d("HeartbeatHandler", "Connection read idle timeout and close it now");
			
			// 记录事件
			PushEventNames.record(PushEventNames.CONN_HEARTBEAT_CLOSE);
			
			// The heartbeat is skipped once the connection is dropped.
			ConnectionService.getInstance().disconnect();
			return;
		}
		
		try {
			// 记录事件
			PushEventNames.record(PushEventNames.CONN_HEARTBEAT);

			// Any failure here counts as a dead connection and disconnects it.
			ConnectionService.getInstance().heartbeat();
			
			// 记录日志
			Logger.d("HeartbeatHandler", "Send heartbeat message success");
		} catch (Exception e) {
			// 记录日志
			Logger.d("HeartbeatHandler", "Send heartbeat message failed and close connection now, %s", e.getMessage());
			
			// 记录事件
			PushEventNames.record(PushEventNames.CONN_HEARTBEAT_CLOSE);
			ConnectionService.getInstance().disconnect();
		}
	}

}
