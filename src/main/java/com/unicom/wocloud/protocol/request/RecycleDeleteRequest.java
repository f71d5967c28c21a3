/*
 * Builds a recycle delete request that sends the ids as id={"ids":[...]} together with
 * responsetime=true.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.List;
import java.util.Vector;

public class RecycleDeleteRequest extends Request {

	
	private List<Integer> ids;

	@Override
	public void encoding() {
		name = "recycle";
		action = "delete";
		
		JSONArray id = new JSONArray();
		// ids must be set before encoding, because a null list throws NullPointerException here.
		// An empty list yields id={"ids":[]}.
		for (Integer i : ids) {
			id.put(i);
		}
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("ids", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params = new Vector<String>();
		
		// For example, ids [3,7] produces id={"ids":[3,7]}.
		params.addElement("id="+json.toString().trim());
		params.addElement("responsetime=true");
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
	
	
	
}
