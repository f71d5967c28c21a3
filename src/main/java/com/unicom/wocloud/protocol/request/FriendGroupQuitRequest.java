/*
 * Encodes an "unjoin" on "sns/groupfriend" that carries the group ID in a JSON body,
 * {"data":{"groupid":...}}, rather than in query parameters; params is not touched here.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class FriendGroupQuitRequest extends Request {
	private String groupId;

	@Override
	public void encoding() {
		name = "sns/groupfriend";
		action = "unjoin";
		contentType = "application/octet-stream";
		try {
			// post
			JSONObject dataObj = new JSONObject();
			dataObj.put("groupid", groupId);

			JSONObject dataStr = new JSONObject();
			dataStr.put("data", dataObj);

			requestJson = dataStr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}
