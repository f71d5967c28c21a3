/*
 * Collects fixed values for request building and result handling: the query parameter name that
 * RequestURL.createUrl puts before the operation, fixed version and network strings, three
 * negative long result codes, and two int count limits.
 */
package com.unicom.wocloud.net.define;

/**
 * 请求相关常量定义
 *
 */
public class RequestConstans {

	/**
	 * 请求参数action
	 */
	public static final String ACTION_PARAM = "action";
	
    public static final String X_WOCLOUD_VERSION_V = "3.0";
    public static final String X_WOCLOUD_NET_WIFI = "SYNC_IN_WIFI";
    public static final String X_WOCLOUD_NET_ACCESS_3G = "4G";
    public static final String X_WOCLOUD_NET_ACCESS_WIFI = "WIFI";
    public static final String X_WOCLOUD_NET_ETHER = "ETHER";
    /**
     * 未授权的请求，通常表示token无效，需要用户认证
     */
    public final static long NOTAUTH = -1;
    
    /**
     * WoClound接口不支持的操作
     */
    public final static long NOTSUPPORTED = -2;
    
    /**
     * WoClound 系统其他错误
     */
    public final static long UNKNOWN = -3;
    
    public final static int MAX_SLOW_SYNC_COUNT = 100000;
    
    public final static int ITEM_MAX_SLOW_SYNC_COUNT = 10000;
}
