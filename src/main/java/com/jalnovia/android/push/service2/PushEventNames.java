/*
 * String names for push connection events, grouped by open, receive, register, login, logout and
 * heartbeat, plus the sir query. Each is a dotted lowercase name, some with success, exception,
 * timeout, waiting or close variants. The class extends BaseEventNames and adds only these fields.
 */
package com.jalnovia.android.push.service2;

public class PushEventNames extends com.jalnovia.android.common.util.BaseEventNames{

	public static String CONN_OPEN = "conn.open";
	public static String CONN_OPEN_EXCEPTION = "conn.open.exception";
	public static String CONN_PROCESSOR_LOOP = "conn.processor.loop" ;
	
	public static String CONN_REOPEN_WAITING = "conn.reopen.waiting";
	
	
	public static String CONN_RECEIVE = "conn.receive";
	public static String CONN_RECEIVE_TIMEOUT = "conn.receive.timeout";
	public static String CONN_RECEIVE_EXCEPTION = "conn.receive.exception";

	public static String CONN_REGISTER = "conn.register";
	public static String CONN_REGISTER_SUCCESS = "conn.register.success";
	
	public static String CONN_LOGIN = "conn.login";
	public static String CONN_LOGIN_SUCCESS = "conn.login.success";
	
	public static String CONN_LOGOUT = "conn.logout";
	public static String CONN_LOGOUT_SUCCESS = "conn.logout.success";
	public static String CONN_HEARTBEAT = "conn.heartbeat";
	public static String CONN_HEARTBEAT_CLOSE = "conn.heartbeat.close";
	public static String SIR_QUERY = "sir.query";
	public static String SIR_QUERY_EXCEPTION = "sir.query.exception";	
}
