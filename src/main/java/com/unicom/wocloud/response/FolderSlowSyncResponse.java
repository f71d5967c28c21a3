/*
 * Turns a slow folder sync reply into a list of MediaMeta folder records plus the server response
 * time. Each element of the array under the SyncType slow folder key becomes one record, tagged
 * with the folder media type, the current user's id and mark status N. An error reply returns
 * before the list is created, so the list is null and the time stamp 0. A parse failure gives the
 * same result.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件夹慢同步的响应
 */
public class FolderSlowSyncResponse extends BaseResponse{
	private List<MediaMeta> dataList;
	private long timeStamp;

	public FolderSlowSyncResponse(JSONObject jsonObject){
		if (jsonError(jsonObject)) {
			return;
		}
		dataList = new ArrayList<MediaMeta>();
		try {
			JSONObject bfolders = jsonObject.getJSONObject("data");
			// Unlike the fast sync, a missing "responsetime" throws here and the whole reply
			// is treated as failed.
			timeStamp = jsonObject.getLong("responsetime");
			String jsonKey = SyncType.valueOfSlowJsonKey(SyncType.FOLDER);
			// With no folder key the list stays empty but not null, so a reply with no folders can
			// be told apart from a failed one.
			if (bfolders.has(jsonKey)) {
				JSONArray array = bfolders.getJSONArray(jsonKey);
				for (int i = 0; i < array.length(); i++) {
					JSONObject data = array.getJSONObject(i);
					MediaMeta foldors = new MediaMeta();
					foldors.setId(data.getString("id"));
					foldors.setFolderid(data.getString("parentId"));
					foldors.setName(data.getString("name"));
					// innerSharedStatus is set only when present and not JSON null, while a null
					// ftype is stored as an empty string.
					if (!data.isNull("innerSharedStatus")) {
						foldors.setInnerSharedStatus(data.getString("innerSharedStatus"));
					}
					if (data.isNull("ftype")) {
						foldors.setFtype("");
					}else {
						foldors.setFtype(data.getString("ftype"));
					}
					foldors.setMediatype(SyncType.valueOfTypeString(SyncType.FOLDER));
					foldors.setUserid(String.valueOf(AppInitializer.getUserId()));
					foldors.setMarkStatus("N");
					// last_update is stored as text without conversion, and a record without it
					// throws and fails the whole reply.
					String time = data.getString("last_update");
					foldors.setDate(time);
					dataList.add(foldors);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dataList = null;
			timeStamp = 0;
		}
	}

	public List<MediaMeta> getDataList() {
		return dataList;
	}

	public void setDataList(List<MediaMeta> dataList) {
		this.dataList = dataList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
