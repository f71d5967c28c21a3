package com.evberia.wocloud.android.lib.configs;

/**
 * 项目的一些通用配置信息
 * 
 */
public class GlobalConfigs {

    // 请求header头中的clien的值
    public static final String REQUEST_HEADER_CLIENT = "android";
    
    // 请求header头中的nettype的值
    public static final String REQUEST_HEADER_NET_ACCESS = "wifi";
    
    // 请求header头中的tenantid的值
    public static final String REQUEST_HEADER_TENANTID = "0";

    // 请求header头中的appid的值
    public static final String REQUEST_HEADER_APPID = "0";
    
    // V4 服务器地址
    public static final String V4_SERVER_IP = "http://203.0.113.10/v4/";

}
