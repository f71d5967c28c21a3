/*
 * Holds the friend changes from data.friend as raw JSON arrays of new (N), updated (U) and deleted
 * (D) entries, plus the server responsetime.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * 获取好友修改信息返回类，获得服务器当前的时间戳，好友修改的三种类型信息；
 * 
 * 
 */
public class FriendChangeResponse extends Response  {

	/**
	 * Each array stays null when its key or the whole friend object is absent, so callers must
	 * check for null.
	 */
	private JSONArray added = null;
	private JSONArray updated = null;
	private JSONArray deleted = null;
	
	private long timeStamp = -1;
	
	@Override
	public void decoding(JSONObject jsonObject) {
		
		try {
		
			JSONObject data = jsonObject.getJSONObject("data");
			
			if (data.has("friend")) {
				JSONObject item = data.getJSONObject("friend");
				
				if (item != null) {
					if (item.has("N")) {
						added = item.getJSONArray("N");
					}
					
					if (item.has("U")) {
						updated = item.getJSONArray("U");
					}
					
					if (item.has("D")) {
						deleted = item.getJSONArray("D");
					}
				}
			}
			
			if (jsonObject.has("responsetime")) {
				timeStamp = jsonObject.getLong("responsetime");
			}
			
		} catch (JSONException e) {
			// -1 marks a failed parse, and it also stays -1 when responsetime is absent. Arrays
			// read before a failure keep their values.
			timeStamp = -1;
			e.printStackTrace();
		}
		
	}

	public JSONArray getAdded() {
		return added;
	}

	public JSONArray getUpdated() {
		return updated;
	}

	public JSONArray getDeleted() {
		return deleted;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
	
}
