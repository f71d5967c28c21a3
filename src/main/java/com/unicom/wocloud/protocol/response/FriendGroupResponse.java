/*
 * Reads data.groups into string maps with the keys "groupId", "groudName" and "userId", and
 * readers must use exactly these spellings. The list is created with the object and only appended
 * to, so decoding again adds duplicates.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取好友分组列表返回；
 * 
 * 
 */
public class FriendGroupResponse extends Response {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	/** 响应时间毫秒数 */
	private long responseTime;
	
	@Override
	public void decoding(JSONObject jsonObject) {
		
		JSONObject jo;
		try {
			jo = jsonObject.getJSONObject("data");
			/** 响应时间毫秒数 */
			responseTime = jsonObject.getLong("responsetime");
			
			// responsetime is required and is read first, so when it is missing no group is added.
			if (jo.has("groups")) {
				JSONArray jsonArray = jo.getJSONArray("groups");

				/** 解析all数据 */
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					// id, name and userid are all required, and one missing stops the loop at that
					// group while keeping the earlier ones.
					String groupId = object.getString("id");
					String groupName = object.getString("name");
					String userId = object.getString("userid");

					Map<String, String> map = new HashMap<String, String>();
					map.put("groupId", groupId);
					map.put("groudName", groupName);
					map.put("userId", userId);
					list.add(map);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
	
}
