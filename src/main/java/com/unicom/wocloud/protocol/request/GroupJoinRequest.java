/*
 * Sends caller-supplied JSON text as the body of the "add" call on "sns/group".
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class GroupJoinRequest extends Request {
	private String dataString;

	public void encoding() {
		name = "sns/group";
		action = "add";
		try {
			// The whole string is parsed as one object, so it must already hold any "data"
			// wrapper; if parsing fails, requestJson is not set.
			JSONObject data = new JSONObject(dataString);
			requestJson = data;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getGroupString() {
		return dataString;
	}

	public void setGroupString(String dataString) {
		this.dataString = dataString;
	}

}
