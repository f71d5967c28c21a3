/*
 * Encodes a rename call to sns/group with action save, carrying the id and new name only in a JSON
 * body sent as application/octet-stream, with no query parameters.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * Renames a group: {"data":{"id":...,"name":...}}.
 */
public class GroupRenameRequest extends Request {

	private String id;
	private String groupName;

	@Override
	public void encoding() {
		name = "sns/group";
		action = "save";
		contentType = "application/octet-stream";
		try {
			JSONObject data = new JSONObject();
			data.put("id", id);
			data.put("name", groupName);
			JSONObject json = new JSONObject();
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
