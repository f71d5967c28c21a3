/*
 * Request to the profile resetpassword endpoint. It sends an auth code and both password entries
 * nested as data/user/generic. Headers, including the JSESSIONID cookie, are set once in the
 * constructor.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequest {
	
	private String authcode = "";
	private String password = "";
	private String confpassword = "";
	private String jsessionid = "";
	
	
	public ResetPasswordRequest(String authcode, String password, String confpassword, String jsessionid) {
		this.authcode = authcode;
		this.password = password;
		this.confpassword = confpassword;
		// jsessionid must be assigned before initCommonHeaders, which reads it into the Cookie
		// header.
		this.jsessionid = jsessionid;
		mUrl = createUrl("profile","resetpassword", null);
		// The map has to exist before initCommonHeaders fills it, and any headers the base class
		// had are discarded.
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}
	
	/**
	 * Private, so subclasses cannot change the header set; it runs only from the constructor.
	 */
	private void initCommonHeaders() {
		mHashHeaders.put("x-wocloud-version-v", "3.0");
		mHashHeaders.put("x-wocloud-client", "android");
		// Network type is sampled once here, not per send.
		if (AppInitializer.getInstance().getNetworkStatus()
				.isMobileConnected())
			mHashHeaders.put("x-wocloud-net-access", "3G");
		else
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		mHashHeaders.put("Cookie", "JSESSIONID=" + jsessionid);
	}
	
	@Override
	public String getTag() {
		return "resetpassword";
	}

    @Override
    public String getJsonString() {
        // The auth code sits under user/generic, while the passport reset request sends its fields
        // flat under data.
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject generic = new JSONObject();
        try {
            generic.put("authcode", authcode);
            generic.put("password", password);
            generic.put("confpassword", confpassword);
            user.put("generic", generic);
            data.put("user", user);
            obj.put("data", data);
        } catch (JSONException e) {
            // A JSONException is printed and the possibly incomplete body is still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }
}
