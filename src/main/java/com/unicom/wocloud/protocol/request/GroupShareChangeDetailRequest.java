/*
 * Builds a "get" call on "groupshared" for specific ids, passing them as a query parameter instead
 * of a body.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class GroupShareChangeDetailRequest extends Request
{
	private JSONArray ids;
	
	public GroupShareChangeDetailRequest()
	{

	}
	
	@Override
	public void encoding() {
		name = "groupshared";
		action = "get";
		params = new Vector<String>();
		// params is replaced on every call; with ids null it stays empty, otherwise ids [4,9] give
		// the single entry id={"ids":[4,9]}.
		if (ids != null ) {	
			JSONObject request = new JSONObject();
			try {
				request.put("ids", ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.addElement("id=" + request.toString());
		}
	}

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}
	
}
