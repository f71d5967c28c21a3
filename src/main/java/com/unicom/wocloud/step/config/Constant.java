/*
 * Defines integer message-source codes and a database name as public static constants.
 */
package com.unicom.wocloud.step.config;

public class Constant {
	public static final int MSG_FROM_CLIENT = 0;
	public static final int MSG_FROM_SERVER = 1;
	public static final int REQUEST_SERVER = 2;

	/**
	 * 数据存储
	 */
	public static final String DB_NAME = "basepedo";
}
