/*
 * Builds a save call on "sns/friend" whose body is only the friend id, stored by encoding() as
 * {"data":{"id": frdId}} in requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendSaveRequest extends Request {
	private String frdId;

	public void encoding() {
		name = "sns/friend";
		action = "save";
		try {
			JSONObject data = new JSONObject();
			// Unlike FriendUpdateRequest, no "aliasname" key is sent here.
			data.put("id", frdId);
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

}
