/*
 * Builds the "unjoin" call on "sns/group": encoding() copies the frdId array into "ids", adds
 * "groupid", and stores the result under "data" as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendUnjoinGroupRequest extends Request {
	private String[] frdId;
	private String groupId;

	public void encoding() {
		name = "sns/group";
		action = "unjoin";
		try {
			JSONArray friends = new JSONArray();
			// frdId must be set before encoding() because this loop walks it; the keys here are
			// "ids" and "groupid", not the "friends" and "id" used by the join call.
			for (String id : frdId) {
				friends.put(id);
			}
			JSONObject _dataObject = new JSONObject();
			_dataObject.put("ids", friends);
			_dataObject.put("groupid", groupId);
			JSONObject _data = new JSONObject();
			_data.put("data", _dataObject);
			requestJson = _data;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String[] getFrdId() {
		return frdId;
	}

	public void setFrdId(String[] frdId) {
		this.frdId = frdId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
