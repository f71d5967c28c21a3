/*
 * Parses a slow group share sync reply into GroupShare records and the server response time. Each
 * record carries the reply-wide media server and portal URLs, and its other fields are copied as
 * strings, date included. An error reply returns before the list is created. A parse failure sets
 * the list to null and the time stamp to -1.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组共享慢同步的响应
 */
public class GroupShareSlowSyncResponse_new extends BaseResponse{
	private List<GroupShare> dataList;
	private long timeStamp = -1;

	public GroupShareSlowSyncResponse_new(JSONObject jsonObject){
		if (jsonError(jsonObject)) {
			return;
		}
		dataList = new ArrayList<GroupShare>();
		try {
			JSONObject objectData = jsonObject.getJSONObject("data");
			// responsetime, mediaserverurl and portalurl are required, and a missing one fails the
			// whole reply.
			timeStamp = jsonObject.getLong("responsetime");
			String mediaServerujrl = objectData.getString("mediaserverurl");
			String portalUlrl = objectData.getString("portalurl");
			String jsonKey = SyncType.valueOfSlowJsonKey(SyncType.GROUPSHARE);
			// Without the group share key the list is empty but not null, and the time stamp is
			// kept.
			if (objectData.has(jsonKey)) {
				JSONArray array = objectData.getJSONArray(jsonKey);
				for (int i = 0; i < array.length(); i++) {
					GroupShare gs = new GroupShare();
					JSONObject data = array.getJSONObject(i);
					gs.setFileid(data.getString("fileid"));
					gs.setGroupid(data.getString("groupid"));
					gs.setId(data.getString("id"));
					gs.setPermission(data.getString("permission"));
					gs.setDate(data.getString("date"));
					gs.setMediaserverurl(mediaServerujrl);
				    gs.setPortalurl(portalUlrl);
				    gs.setName(data.getString("name"));
					gs.setOwnerName(data.getString("ownerName"));
					gs.setOwnerid(data.getString("ownerid"));
					gs.setSize(data.getString("size"));
					gs.setUrl(data.getString("url"));
					// A missing field in one entry ends the loop, and the reply is then treated
					// like an error reply.
					dataList.add(gs);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dataList = null;
			timeStamp = -1;
		}
	}

	public List<GroupShare> getDataList() {
		return dataList;
	}

	public void setDataList(List<GroupShare> dataList) {
		this.dataList = dataList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
