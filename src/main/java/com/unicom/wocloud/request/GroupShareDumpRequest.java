/*
 * Copies shared group files into a folder through the v4 URL groups/<groupid>/files/dump. Headers
 * carry the app id, tenant id and a fixed type of "204". The body nests the share ids and the
 * target folder under "data" and is logged before being returned.
 */
package com.unicom.wocloud.request;

import android.util.Log;

import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupShareDumpRequest extends BaseRequest {

	private final List<String> mIds;
	private final String mFolderId;

	public GroupShareDumpRequest(List<String> ids, String folderId, String groupid) {
		super();
		mUrl = RequestURL.getV4Url("groups/"+groupid+"/files/dump").toString();
		mIds = ids;
		mFolderId = folderId;
		// This writes into the inherited mHashHeaders, so that map must already exist once super()
		// returns.
		initCommonHeaders();
	}

	private void initCommonHeaders() {
		mHashHeaders.put("x-wocloud-appid", AppInitializer.appid);
		mHashHeaders.put("x-wocloud-tenantid", AppInitializer.tenantid);
		mHashHeaders.put("type", "204");
	}

	@Override
	public String getTag() {
		return "groupsharedump";
	}

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// A null id list throws NullPointerException here, and the catch below does not handle
			// it.
			for (String id : mIds) {
				array.put(id);
			}
			data.put("shareid", array);
			data.put("target_folderid", mFolderId);
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("tempa", "obj = " +obj.toString());
		return obj.toString();
	}

}
