/*
 * Parses a group info reply into Group records, each stamped with the reply's response time as its
 * date text. The list starts empty and the constructor never replaces it, so an error reply, a
 * missing key or a parse failure all yield an empty or partial list rather than null. After an
 * error reply the time stamp stays 0.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.database.entity.Group;
import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组信息的响应
 */
public class GroupsInfoResponse extends BaseResponse {
	private List<Group> list = new ArrayList<Group>();
	private long timeStamp;

	public GroupsInfoResponse(JSONObject jsonObject) {
		if (jsonError(jsonObject)) {
			return;
		}
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			// responsetime is read before the loop because every group's date comes from it, and
			// if it is missing no group is added.
			timeStamp = jsonObject.getLong("responsetime");
			String jsonKey = SyncType.valueOfSlowJsonKey(SyncType.GROUP);
			if (data.has(jsonKey)) {
				JSONArray array = data.getJSONArray(jsonKey);
				for (int i = 0; i < array.length(); i++) {
					JSONObject groupData = array.getJSONObject(i);
					String grpId = groupData.getString("id");
					String grpName = groupData.getString("name");
					String userId = groupData.getString("userid");
					// id, name, userid and nickname are required, and a group missing one stops
					// the loop while the groups before it are kept. mail and phone may be missing
					// and then become empty strings.
					String nickname = groupData.getString("nickname");
					String mail = groupData.optString("mail");
					String phone = groupData.optString("phone");
					Group group = new Group();
					group.setId(grpId);
					group.setName(grpName);
					group.setUserid(userId);
					group.setNickname(nickname);
					group.setMail(mail);
					group.setPhone(phone);
					// For example, a responsetime of 12345 gives every group the date "12345".
					group.setDate(String.valueOf(timeStamp));
					list.add(group);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Group> getList() {
		return list;
	}

	public void setList(List<Group> list) {
		this.list = list;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
