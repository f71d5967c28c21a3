/*
 * Shares one file into a group by posting {"data":{"fileid","groupid","permission":"4"}} to
 * "groupshared" "save", with no query parameters.
 */
package com.unicom.wocloud.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupShareSaveRequest extends BaseRequest {

	private String groupid;
	/**
	 * Holds the file id, which is sent under the key "fileid".
	 */
	private String fieldid;

	public GroupShareSaveRequest(String groupid, String fieldid) {
		super();
		this.groupid = groupid;
		this.fieldid = fieldid;
		mUrl = createUrl("groupshared", "save", null);
	}

	@Override
	public String getTag() {
		return "groupsharesave";
	}

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("fileid", fieldid);
			data.put("groupid", groupid);
			data.put("permission", "4");
			obj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
