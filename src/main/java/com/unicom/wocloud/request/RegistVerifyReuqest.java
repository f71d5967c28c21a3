/*
 * Request to the passport secucode endpoint that asks for an SMS code. It sends the mobile number
 * under the key username, plus a type and an optional captcha id, with client, network and
 * JSESSIONID headers.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取注册短信验证码请求
 */
public class RegistVerifyReuqest extends BaseRequest {

	private String mobile = "";
	private String type = "";
	private String code = "";
	/**
	 * Public constants for callers; this class never reads them itself and sends whatever type it
	 * is given.
	 */
	public final static String SIGNUP = "signup";
	public final static String RESET = "reset";
	public final static String TAG = "registVerify";

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * 获取注册短信验证码请求
	 *
	 * @param code 不为空时作为 captchaid 发送
	 */
	public RegistVerifyReuqest(String mobile, String type, String code, String jsessionid) {
		// Builds the header map from scratch, including the session cookie, before the fields are
		// assigned; the headers do not depend on those fields.
		mHashHeaders = new HashMap<String, String>();
		mHashHeaders.put("x-wocloud-version-v", "3.0");
		mHashHeaders.put("x-wocloud-client", "android");
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected())
			mHashHeaders.put("x-wocloud-net-access", "3G");
		else
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		mHashHeaders.put("Cookie", "JSESSIONID=" + jsessionid);
		this.mobile = mobile;
		this.type = type;
		this.code = code;
		// Null means no extra URL parameters.
		mUrl = createUrl("passport", "secucode", null);
	}

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			// The mobile value goes out under the key username.
			data.put("username", mobile);
			data.put("type", type);
			// The captchaid key is added only for a non-empty code; for example code "" gives a
			// body with just username and type.
			if (!StringUtil.isNullOrEmpty(code)) {
				data.put("captchaid", code);
			}
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public String getMobile() {
		return mobile;
	}
}
