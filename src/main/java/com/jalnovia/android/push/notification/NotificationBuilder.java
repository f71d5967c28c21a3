package com.jalnovia.android.push.notification;

import android.app.Notification;

/**
 * 通知样式构造器
 * 
 */
public interface NotificationBuilder {

	/** 构建通知样式 */
	public Notification build();
}
