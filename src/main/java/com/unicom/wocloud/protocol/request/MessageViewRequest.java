/*
 * Sends a "viewed" action under "sms/" plus the type, with the ids wrapped as id={"ids":[...]}. A
 * null type still concatenates, producing "sms/null".
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class MessageViewRequest extends Request {

	private String type;
	
	private JSONArray ids;			//ID列表
	
	@Override
	public void encoding() {
		
		name = "sms/"+type;
		action = "viewed";
		
		// Without ids, params is not reset here, so it keeps its earlier value.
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
		

}
