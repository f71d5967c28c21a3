/*
 * Builds a "delete" call on "sms/" plus the message type, passing the ids as an id parameter.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class MessageDeleteRequest extends Request {
	/*
	 * E.g. sms/out/delete?id={"ids": [1,2,3,4,5,6]}
	 * type为sms短消息的类型
	 */
	private JSONArray ids;
	private String type;

	public void encoding() {
		name = "sms/" + type;
		action = "delete";
		// With ids null, params is not created here and keeps whatever value it had; otherwise it
		// is replaced by a single entry.
		if (ids != null) {

			JSONObject request = new JSONObject();
			try {
				request.put("ids", ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params = new Vector<String>();
			params.addElement("id=" + request.toString());
		}

	}

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
