/*
 * Queries "sns/groupfriend" "get" for the given ids within one group. The ids go in as a JSON
 * object in the "id" parameter, and the group id goes in the "groupid" parameter.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupGetFriendByIdRequest extends BaseRequest {
	public final static String TAG = "groupGetFriendById";

	@Override
	public String getTag() {
		return TAG;
	}

	public GroupGetFriendByIdRequest(List<String> ids, String groupId) {
		// If building the JSON fails, the stack trace is printed and this constructor never
		// assigns mUrl.
		try {
			List<String> idList = ids;
			JSONArray jsonArray = new JSONArray(idList);
			JSONObject jObj = new JSONObject();
			jObj.put("ids", jsonArray);

			Vector<String> params = new Vector<String>();
			params.addElement("id=" + jObj.toString().trim());
			params.addElement("groupid=" + groupId);
			mUrl = createUrl("sns/groupfriend", "get", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
