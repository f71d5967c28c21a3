/*
 * Reads a fast group share sync reply into three raw JSON arrays of added (N), updated (U) and
 * deleted (D) entries, plus the server response time. If the base class check finds an error
 * reply, the constructor returns at once, leaving the arrays null and the time stamp -1. The
 * changes are looked up under the key SyncType gives for fast group share sync. Absent arrays stay
 * null.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.utils.SyncType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组共享快速更新的响应
 */
public class GroupShareFastSyncResponse extends BaseResponse{
	private JSONArray added = null;
	private JSONArray updated = null;
	private JSONArray deleted = null;
	private long timeStamp = -1;

	public GroupShareFastSyncResponse(JSONObject jsonObject) {
		if (jsonError(jsonObject)) {
			return;
		}
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			String jsonKey = SyncType.valueOfFastJsonKey(SyncType.GROUPSHARE);
			JSONObject folderObject;
			if (data.has(jsonKey)) {
				folderObject = data.getJSONObject(jsonKey);
				if (folderObject != null) {
					if (folderObject.has("N")) {
						this.added = folderObject.getJSONArray("N");
					}
					if (folderObject.has("U")) {
						this.updated = folderObject.getJSONArray("U");
					}
					if (folderObject.has("D")) {
						this.deleted = folderObject.getJSONArray("D");
					}
				}
			}
			// A missing responsetime does not fail the parse, but it leaves the time stamp at -1.
			if (jsonObject.has("responsetime")) {
				this.timeStamp = jsonObject.getLong("responsetime");
			}
		} catch (JSONException e) {
			// A parse failure resets the time stamp to -1 while keeping any arrays already read,
			// so -1 is what marks the reply as unusable.
			this.timeStamp = -1;
			e.printStackTrace();
		}

	}

	public JSONArray getAdded() {
		return added;
	}

	public void setAdded(JSONArray added) {
		this.added = added;
	}

	public JSONArray getUpdated() {
		return updated;
	}

	public void setUpdated(JSONArray updated) {
		this.updated = updated;
	}

	public JSONArray getDeleted() {
		return deleted;
	}

	public void setDeleted(JSONArray deleted) {
		this.deleted = deleted;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
