/*
 * Builds a request to the profile authcode endpoint. It carries a JSESSIONID cookie and client
 * headers, including a network-type header chosen from the connection state at construction.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

/**
 * 获取验证码请求
 */
public class AuthcodeRequest extends BaseRequest {

	private transient String jsessionid;

	/**
	 * 初始化验证码发送请求
	 *
	 * @param jsessionid 会话标识，作为 Cookie 发送
	 */
	public AuthcodeRequest(String jsessionid) {
		this.jsessionid = jsessionid;
		// Passing null means no extra parameters are given to createUrl.
		mUrl = createUrl("profile", "authcode", null);
		// The map must exist before initCommonHeaders runs, and jsessionid must already be
		// assigned, or the cookie is sent as JSESSIONID=null.
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}

	protected void initCommonHeaders() {
		mHashHeaders.put("x-wocloud-version-v", "3.0");
		mHashHeaders.put("x-wocloud-client", "android");
		// Evaluated once, so the header reflects the network at construction time, not when the
		// request is sent.
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected())
			mHashHeaders.put("x-wocloud-net-access", "3G");
		else
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		mHashHeaders.put("Cookie", "JSESSIONID=" + jsessionid);
	}

	@Override
	public String getTag() {
		return "authcode";
	}
}
