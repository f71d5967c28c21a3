/*
 * Signs up a user by placing the username and secucode in a nested JSON body, not in params.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class RegisterRequest extends Request {

	private String username;
	private String secucode;

	@Override
	public void encoding() {
		
		try {
		
		name = "profile";
		action = "signup";
	
		// The nesting is built from the inside out, giving
		// {"data":{"user":{"generic":{"username":...,"secucode":...}}}}.
		JSONObject tmp_1 = new JSONObject();
		tmp_1.put("username", username);
		tmp_1.put("secucode", secucode);
		
		JSONObject tmp_2 = new JSONObject();
		tmp_2.put("generic", tmp_1);
		
		JSONObject tmp_3 = new JSONObject();
		tmp_3.put("user", tmp_2);
		
		JSONObject json = new JSONObject();
		json.put("data", tmp_3);
		
		// requestJson is assigned only after every put succeeds. If a put throws, the exception is
		// printed and requestJson keeps its earlier value.
		requestJson = json;
		
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}


	public String getUsername() {
		return username;
	}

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
