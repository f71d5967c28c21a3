/*
 * Builds a friend-group save call: encoding() sets the inherited name, action and content type,
 * then stores {"data":{"name","groupfaceid"}} as requestJson, reading the fields only when it
 * runs.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendGroupSaveRequest extends Request {
	private String groupName;
	private String groupfaceid;

	public void encoding() {
		name = "sns/group";
		action = "save";
		contentType = "application/octet-stream";
		try {
			JSONObject req = new JSONObject();
			req.put("name", groupName);
			req.put("groupfaceid", groupfaceid);
			JSONObject _dataObject = new JSONObject();
			_dataObject.put("data", req);
			requestJson = _dataObject;
		} catch (JSONException e) {
			// On a JSON error the trace is printed and requestJson keeps whatever value it had
			// before.
			e.printStackTrace();
		}

	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupfaceid() {
		return groupfaceid;
	}

	public void setGroupfaceid(String groupfaceid) {
		this.groupfaceid = groupfaceid;
	}
}
