/*
 * Encodes a profile call with action suggestion whose only payload is the JSON body
 * {"data":{"mail":...,"content":...}}, sent as application/octet-stream with no query parameters.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * The user's opinion of the app, with a mail address to answer to.
 */
public class SuggestionRequest extends Request {

	private String mail;
	private String content;

	@Override
	public void encoding() {
		name = "profile";
		action = "suggestion";
		contentType = "application/octet-stream";
		try {
			JSONObject data = new JSONObject();
			data.put("mail", mail);
			data.put("content", content);
			JSONObject json = new JSONObject();
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
