/*
 * Request to the passport resetpassword endpoint. It sends the username, security code and both
 * password entries as one flat JSON data object, with version and network-type headers.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码请求
 *
 **/
public class ForgetPasswordRequest extends BaseRequest {

	private String username;
	private String secucode;
	private String password;
	private String confpassword;
	public final static String TAG = "forgetPassword";


	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * 忘记密码请求
	 */
	public ForgetPasswordRequest(String username, String secucode, 
			String password, String confpassword) {
		this.username = username;
		this.secucode = secucode;
		this.password = password;
		this.confpassword = confpassword;
		// Replaces any existing header map, so this request carries only the headers put below;
		// there is no client or Cookie header, unlike the profile requests.
		mHashHeaders = new HashMap<String, String>();
		mHashHeaders.put("x-wocloud-version-v", "3.0");
		// Network type is read once here; a later change of connection does not update the header.
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected())
			mHashHeaders.put("x-wocloud-net-access", "3G");
		else
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		// Null adds no parameters to the URL.
		mUrl = createUrl("passport", "resetpassword", null);
	}

	/**
	 * Exposes only the username; the secucode and passwords have no getters.
	 */
	public String getUser() {
		return username;
	}

	@Override
	public String getJsonString() {
		// Fields sit directly under data, not under user/generic as in the profile-endpoint
		// requests.
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("username", username);
			data.put("secucode", secucode);
			data.put("password", password);
			data.put("confpassword", confpassword);
			obj.put("data", data);
		} catch (JSONException e) {
			// A JSONException is only printed, so the returned body can be partial.
			e.printStackTrace();
		}
		return obj.toString();
	}
}
