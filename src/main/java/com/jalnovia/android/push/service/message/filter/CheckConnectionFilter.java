/*
 * Lets a message continue only while the push connection is connected. Otherwise it asks the
 * connection service to wake the connection and drops the message, logging its code.
 */
package com.jalnovia.android.push.service.message.filter;

import android.os.Message;

import com.jalnovia.android.common.message.FilterChain;
import com.jalnovia.android.common.message.MessageFilter;
import com.jalnovia.android.common.message.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.connection.ConnectionService;

public class CheckConnectionFilter implements MessageFilter {
	
	@Override
	public void filter(FilterChain chain, MessageProcessor processor, Message message) {
		boolean available = ConnectionService.getInstance().isConnected();
		if (available) { // 长连接正常不需要进行重连，直接执行注册/登录/心跳
			
			chain.proceed(processor, message);
		} else {
			// Nothing re-posts the message here, so it is lost unless it is sent again once the
			// connection is up.
			ConnectionService.getInstance().wakeConnection();
			
			// 记录日志
			Logger.d("CheckPushConnectionFilter", 
					"Push connection is not available and wake it up now (what=%d)", message.what);
		}
	}

}
