/*
 * Integer codes stored in MyException.errorCode, most of them offsets from a base of 1000. For
 * example, the unknown code is 1000 and the IO code is 1002, while the paused and cancelled task
 * codes sit below the base at 998 and 999. MyExceptionManager keys its entries by these values, so
 * each code must stay distinct.
 */
package com.evberia.wocloud.exception;

public class WocloudExceptionConstants {
	
	/**
	 * Both retry-count constants equal Integer.MAX_VALUE.
	 */
	public static final int NETWORK_EXCEPTION_MAX_RETRY_COUNT = 0x7FFFFFFF;
	
	public static final int NETWORK_EXCEPTION_MIN_RETRY_COUNT = 0x7FFFFFFF;
	
	private static final int EXCEPTION_CODE_BASE = 1000;
	
	public static final int NETWORK_REQUEST_IOEXCEPTION_CODE = EXCEPTION_CODE_BASE + 2;
	
	public static final int NETWORK_REQUEST_RETUN_NULL = EXCEPTION_CODE_BASE + 3;
	
	public static final int NETWORK_REQUEST_UNKNOWN_EXCEPTION = EXCEPTION_CODE_BASE;
	
	public static final int NETWORK_REQUEST_CONNECT_EXCEPTION = EXCEPTION_CODE_BASE + 5;
	
	public static final int NETWORK_REQUEST_TIMEOUT_EXCEPTION = EXCEPTION_CODE_BASE + 6;
	
	public static final int NETWORK_REQUEST_PERRMIT_EXCEPTION = EXCEPTION_CODE_BASE + 7;
	
	public static final int NETWORK_SOCKET_EXCEPTION = EXCEPTION_CODE_BASE + 8;
	
	public static final int NETWORK_SOCKET_TIMEOUT_EXCEPTION = EXCEPTION_CODE_BASE + 4;
	
	public static final int TASK_PAUSED_EXCEPTION = EXCEPTION_CODE_BASE - 2;
	
	public static final int TASK_CANCELLED_EXCEPTION = EXCEPTION_CODE_BASE - 1;
	
	public static final int LOCATION_NETWORK_CONNECT_FAIL = EXCEPTION_CODE_BASE+1;
	
}
