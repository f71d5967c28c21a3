/*
 * Keeps the top-level "friends" array as raw JSON for getFriendsId. It stays null when the key is
 * missing or does not hold an array.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * 获取组群下所有人id返回；
 * 
 * 
 */
public class GetFriendInGroupResponse extends Response {

	private JSONArray friends = null;

	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			friends = jsonObject.getJSONArray("friends");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONArray getFriendsId() {
		return friends;
	}

}
