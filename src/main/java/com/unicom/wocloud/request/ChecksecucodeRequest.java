/*
 * Request to the profile checksecucode endpoint. It sends a username and security code as nested
 * JSON and carries a JSESSIONID cookie.
 */
package com.unicom.wocloud.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ChecksecucodeRequest extends BaseRequest {

	private String username = "";
	private String secucode = "";

	public ChecksecucodeRequest(String username, String secucode, String sessionid) {
		super("profile", "checksecucode");
		// mHashHeaders is used here without being created, so the two-argument super constructor
		// must already have set it up.
		mHashHeaders.put("Cookie", "JSESSIONID=" + sessionid);
		this.username = username;
		this.secucode = secucode;
	}

	@Override
	public String getTag() {
		return "checksecucode";
	}

	/**
	 { "data": { "user": { "generic": { "username": "...", "secucode": "..." } } } }
	 */
	@Override
	public String getJsonString() {
		// Builds the nesting from the outside in; each child object is attached before it is
		// filled, which works because put stores the reference.
		JSONObject root = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject user = new JSONObject();
		JSONObject generic = new JSONObject();
		try {
			root.put("data", data);
			data.put("user", user);
			user.put("generic", generic);
			generic.put("username", username);
			generic.put("secucode", secucode);
		} catch (JSONException e) {
			// On failure the stack trace is printed and whatever was built so far is returned, so
			// the body may lack fields.
			e.printStackTrace();
		}

		return root.toString();
	}
}
