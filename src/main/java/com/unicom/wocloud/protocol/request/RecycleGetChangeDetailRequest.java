/*
 * Fetches recycle entries by id, using name "recycle", action "get" and the ids array wrapped as
 * id={"ids":[...]}.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class RecycleGetChangeDetailRequest extends Request {

	
	private JSONArray ids;			//ID列表
	
	@Override
	public void encoding() {
		
		name = "recycle";
		action = "get";
		
		
		// When ids is null no id parameter is added and params is left untouched, so the request
		// carries no id parameter from this call.
		if(ids != null)
		{
			
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject.put("ids", ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params = new Vector<String>();
			params.addElement("id="+jsonObject.toString());
		}
	}

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}



}
