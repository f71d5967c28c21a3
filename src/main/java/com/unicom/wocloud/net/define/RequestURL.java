/*
 * Builds request addresses from the mutable static server fields. createUrl starts from
 * getSapiUrl, appends the protocol path, then the action pair and any extra parameters, encoding
 * each piece through ToolsUtils.encodeURLString. getV4Url joins V4SERVERIP with a path that it
 * appends unencoded.
 */
package com.unicom.wocloud.net.define;

import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.ToolsUtils;

import java.util.Vector;

public class RequestURL {

	/**
	 * Public and not final, so it can be reassigned; getSapiUrl reads it on every call, so later
	 * URLs follow the new value.
	 */
	public static String SERVERIP = "https://www.storage-portal.example";
	
	public static String V4SERVERIP = "https://www.storage-portal.example";
	
	public static String SERVERIPIPV6 = "http://203.0.113.7";
    /**
     * 获取sapi的url
     *
     * @return sapi基础地址
     */
    private static StringBuffer getSapiUrl() {
        StringBuffer stringBuffer = new StringBuffer(StringUtil.extractAddressFromUrl(SERVERIP))
                .append("/").append("sapi/");
        return stringBuffer;
    }


    /**
     * 获取v4接口的url
     *
     * @param path v4 下的接口路径
     * @return v4 接口地址
     */
    public static StringBuffer getV4Url(String path) {
        // Returns the buffer so callers can keep appending, and uses V4SERVERIP as it is, without
        // the address extraction that getSapiUrl applies.
        return new StringBuffer(V4SERVERIP).append("/v4/").append(path);
    }

    /**
     * 创建Url
     *
     * @param protocol
     *            协议路径
     * @param operation
     *            action
     * @param params
     *            参数
     * @return 完整的请求地址
     */
    public static String createUrl(String protocol, String operation,
                                   Vector<String> params) {
        StringBuffer stringBuffer = getSapiUrl();
        stringBuffer.append(protocol);

        stringBuffer.append("?").append(RequestConstans.ACTION_PARAM).append("=")
                .append(ToolsUtils.encodeURLString(operation));
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                String param = params.elementAt(i);
                // Only the first '=' splits: "a=b=c" gives key a and value b=c; a leading '='
                // (index 0) falls to the else branch and the whole string is encoded.
                int index = param.indexOf('=');
                if (index > 0) { // 有指定的 '=' 号，直接使用
                    stringBuffer.append("&")
                            .append(ToolsUtils
                                    .encodeURLString(param.substring(0, index)))
                            .append("=")
                            .append(ToolsUtils.encodeURLString(param
                                    .substring(index + 1)));
                } else { // 没有指定的 '=' 号，只追加参数本身
                    stringBuffer.append("&").append(
                            ToolsUtils.encodeURLString(param));
                }
            }
        }
        return stringBuffer.toString();
    }
}
