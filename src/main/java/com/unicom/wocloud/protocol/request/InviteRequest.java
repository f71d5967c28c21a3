/*
 * Builds the "save" call on "sns/invite", wrapping the targets string and a message under "data"
 * as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class InviteRequest extends Request {
	private String targets;
	private String message;

	public void encoding() {
		name = "sns/invite";
		action = "save";

		try {
			JSONObject data = new JSONObject();
			// targets is one string, not an array, and is sent as given; encoding() reads both
			// fields at call time.
			data.put("targets", targets);
			data.put("message", message);
			JSONObject json = new JSONObject();
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getTargets() {
		return targets;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
}
