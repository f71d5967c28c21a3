/*
 * Encodes a get on "sns/groupfriend" for the friend IDs in ids, within the group given by groupId.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class FriendChangeDetailRequest extends Request {
	private JSONArray ids;
	private String groupId;

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void encoding(){
		name = "sns/groupfriend";
		action = "get";

		params = new Vector<String>();
		// With ids null, the params vector stays empty, so neither id nor groupid is sent.
		// Otherwise, for example, ids [11] with group "9" sends id={"ids":[11]} and groupid=9.
		if (this.ids != null) {
			JSONObject request = new JSONObject();
			try {
				request.put("ids", this.ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//GET
			params.addElement("id=" + request.toString());
			params.addElement("groupid="+this.groupId);
		}
	}
}
