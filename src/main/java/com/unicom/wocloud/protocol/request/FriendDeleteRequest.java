/*
 * Encodes a delete on "sns/friend" for the friend IDs in deleteFriendId, passed as one JSON object
 * in the id query parameter. Unlike the media deletes, it sends no responsetime flag.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class FriendDeleteRequest extends Request {
	private String[] deleteFriendId;

	@Override
	public void encoding() {
		name = "sns/friend";
		action = "delete";
		JSONArray array = new JSONArray();
		// The array must be set before encoding: a null one throws NullPointerException, and an
		// empty one sends {"ids":[]}.
		for (String frdId : deleteFriendId) {
			array.put(frdId);
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// get 参数
		params = new Vector<String>();
		params.addElement("id=" + dataObj.toString());
	}

	public String[] getDeleteFriendId() {
		return deleteFriendId;
	}

	public void setDeleteFriendId(String[] deleteFriendId) {
		this.deleteFriendId = deleteFriendId;
	}
}
