/*
 * Encodes a get on "sns/group" for the group IDs in ids, sent as id={"ids":[...]} with surrounding
 * whitespace trimmed.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class FriendGroupChangeDetailRequest extends Request {
	private JSONArray ids;

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}
	
	@Override
	public void encoding() {
		name = "sns/group";
		action = "get";

		// get 参数
		params = new Vector<String>();
		// With ids null, no parameter is added, so the request goes out with an empty params
		// vector.
		if (this.ids != null) {
			JSONObject request = new JSONObject();
			try {
				request.put("ids", this.ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addElement("id=" + request.toString().trim());
		}
	}
}
