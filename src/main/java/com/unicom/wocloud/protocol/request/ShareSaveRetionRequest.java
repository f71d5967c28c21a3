/*
 * Creates an outer share of several items with a message, sending the guid list as data.id along
 * with the friend and friend-group arrays. Encoding reads only guidList, friends, friendgroupid
 * and message, while guid, meta and meta_list are just stored and returned.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;

public class ShareSaveRetionRequest extends Request {

	private List<String> guidList;
	private String guid;
	private String message;
	private JSONObject friends;
	private JSONObject friendgroupid;
	private MediaMeta meta;
	private List<MediaMeta> meta_list;

	@Override
	public void encoding() {
		name = "outershared";
		action = "new";

		try {
			JSONObject data = new JSONObject();

			JSONArray guidArr = new JSONArray();

			// guidList must be set, because a null list throws NullPointerException here before
			// requestJson is assigned.
			for (String id : guidList) {
				guidArr.put(id);
			}

			data.put("id", guidArr);

			if (friends != null) {
				// friends is expected to be an object wrapping its own "friends" array, and only
				// that inner array is sent. If the key is absent, getJSONArray throws
				// JSONException, which is printed and leaves requestJson unchanged.
				data.put("friends", friends.getJSONArray("friends"));
			} else {
				// With no friends object an empty array is sent, so the key is always present.
				JSONArray arr = new JSONArray();
				data.put("friends", arr);
			}
			
			if (friendgroupid != null) {
				// This unwraps the inner "friendgroupid" array the same way as friends, or sends
				// an empty one when the field is null.
				data.put("friendgroupid", friendgroupid.getJSONArray("friendgroupid"));
			} else {
				JSONArray arr = new JSONArray();
				data.put("friendgroupid", arr);
			}
			
			data.put("msg", message);

			JSONObject json = new JSONObject();

			json.put("data", data);

			requestJson = json;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<String> getGuidList() {
		return guidList;
	}

	public void setGuidList(List<String> guidList) {
		this.guidList = guidList;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JSONObject getFriends() {
		return friends;
	}

	public void setFriends(JSONObject friends) {
		this.friends = friends;
	}

	public JSONObject getFriendgroupid() {
		return friendgroupid;
	}

	public void setFriendgroupid(JSONObject friendgroupid) {
		this.friendgroupid = friendgroupid;
	}

	public MediaMeta getMeta() {
		return meta;
	}

	public void setMeta(MediaMeta meta) {
		this.meta = meta;
	}

	public List<MediaMeta> getMeta_list() {
		return meta_list;
	}

	public void setMeta_list(List<MediaMeta> meta_list) {
		this.meta_list = meta_list;
	}

}
