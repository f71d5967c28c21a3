/*
 * Builds a save call on "sns/friend" that sends a friend id together with an alias, stored by
 * encoding() as {"data":{"id","aliasname"}} in requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendUpdateRequest extends Request {
	private String frdId;
	private String aliasName;

	public void encoding() {
		name = "sns/friend";
		action = "save";
		try {
			JSONObject data = new JSONObject();
			data.put("id", frdId);
			// The alias goes out under the lower-case key "aliasname"; both fields are read when
			// encoding() runs, so set them first.
			data.put("aliasname", aliasName);
			JSONObject _dataObject = new JSONObject();
			_dataObject.put("data", data);
			requestJson = _dataObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getFrdId() {
		return frdId;
	}

	public void setFrdId(String frdId) {
		this.frdId = frdId;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

}
