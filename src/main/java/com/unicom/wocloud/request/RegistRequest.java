/*
 * Request to the passport signup endpoint. It sends mobile, password and security code as a flat
 * JSON data object, with version and network-type headers set in the constructor.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册请求
 *
 **/
public class RegistRequest extends BaseRequest {

	private String mobile;
	private String password;
	private String secucode;

	public final static String TAG = "regist";

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * 用户注册请求
	 */
	public RegistRequest(String mobile, String password, String secucode) {
		this.mobile = mobile;
		this.password = password;
		this.secucode = secucode;
		// A fresh map means only these two headers are sent; there is no client header and no
		// Cookie.
		mHashHeaders = new HashMap<String, String>();
		mHashHeaders.put("x-wocloud-version-v", "3.0");
		// Chosen once at construction from the current connection type.
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected())
			mHashHeaders.put("x-wocloud-net-access", "3G");
		else
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		mUrl = createUrl("passport", "signup", null);
	}

	public String getMobile() {
		return mobile;
	}

	@Override
	public String getJsonString() {
		// Values are read when this method runs, and a null field is not written by put, so its
		// key is left out.
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("mobile", mobile);
			data.put("password", password);
			data.put("secucode", secucode);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
