/*
 * Request to the profile signup endpoint. It sends username and security code nested as
 * data/user/generic, with a JSESSIONID cookie and a channel header.
 */
package com.unicom.wocloud.request;

import org.json.JSONObject;

public class RegisterRequest extends BaseRequest{
	
	private String username; 
	private String secucode;
	
	public RegisterRequest(String username, String secucode, String jsessionid) {
		super("profile", "signup");
		this.username = username;
		this.secucode = secucode;
		// Adds to the map created by the super constructor; nothing here creates mHashHeaders.
		mHashHeaders.put("Cookie", "JSESSIONID=" + jsessionid);
		mHashHeaders.put("channel", "android");
	}

	@Override
	public String getTag() {
		return "register";
	}

	@Override
	public String getJsonString() {
		// Builds the nesting from the inside out, giving
		// {"data":{"user":{"generic":{"username":..,"secucode":..}}}}.
		JSONObject data = new JSONObject();
		try {
			JSONObject register = new JSONObject();
			register.put("username", username);
			register.put("secucode", secucode);
			JSONObject generic = new JSONObject();
			generic.put("generic", register);
			JSONObject user = new JSONObject();
			user.put("user", generic);
			data.put("data", user);
		} catch (Exception e) {
			
		}
				
		return data.toString();
	}

	public String getUsername() {
		return username;
	}

	/**
	 * The body is built from the fields at call time, so setters called before sending change what
	 * is sent.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getSecucode() {
		return secucode;
	}

	public void setSecucode(String secucode) {
		this.secucode = secucode;
	}
	
	

}
