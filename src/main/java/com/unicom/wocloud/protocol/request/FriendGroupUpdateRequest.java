/*
 * Builds a save call on "sns/friendgroup" for an existing group: encoding() puts grpId under "id"
 * and grpName under "name" inside a "data" wrapper and stores the result as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendGroupUpdateRequest extends Request {
	private String grpId;
	private String grpName;

	public void encoding() {
		name = "sns/friendgroup";
		action = "save";
		contentType = "application/octet-stream";
		try {
			JSONObject req = new JSONObject();
			// The key sent is "id", not grpId; both fields are read when encoding() runs, so set
			// them first.
			req.put("id", grpId);
			req.put("name", grpName);
			JSONObject _dataObject = new JSONObject();
			_dataObject.put("data", req);
			requestJson = _dataObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getGrpId() {
		return grpId;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}

	public String getGrpName() {
		return grpName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

}
