/*
 * Builds the "join" call on "sns/group": encoding() copies friendNumbers into a JSON array, places
 * it beside groupId in the data object and wraps that under "data" as requestJson.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendJoinGroupRequest extends Request {
	private String[] friendNumbers;
	private String groupId;

	public void encoding() {
		name = "sns/group";
		action = "join";
		try {
			JSONArray friends = new JSONArray();
			// friendNumbers must be set before encoding() because this loop walks it; numbers
			// {"a","b"} with group "7" give {"data":{"id":"7","friends":["a","b"]}}.
			for (String id : friendNumbers) {
				friends.put(id);
			}
			JSONObject _dataObject = new JSONObject();
			_dataObject.put("id", groupId);
			_dataObject.put("friends", friends);
			JSONObject _data = new JSONObject();
			_data.put("data", _dataObject);
			requestJson = _data;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String[] getFriendNumbers() {
		return friendNumbers;
	}

	public void setFriendNumbers(String[] friendNumbers) {
		this.friendNumbers = friendNumbers;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
