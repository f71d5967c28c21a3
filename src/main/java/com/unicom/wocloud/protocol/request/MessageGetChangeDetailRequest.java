/*
 * Builds a get request whose name is "sms/" followed by the type set beforehand, so type "abc"
 * gives "sms/abc". An unset type is concatenated as "sms/null".
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class MessageGetChangeDetailRequest extends Request {
	
	private String type;

	private JSONArray ids;			//ID列表
	
	@Override
	public void encoding() {
		
		name = "sms/"+type;
		action = "get";
		
		// params is replaced on every call, so when ids is null the request goes out with an empty
		// parameter list.
		params = new Vector<String>();
		
		if(ids != null)
		{
			
			JSONObject jsonObject = new JSONObject();
			
			try {
				// For example, ids [1,2] becomes the single parameter id={"ids":[1,2]}.
				jsonObject.put("ids", ids);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			params.addElement("id="+jsonObject.toString());
			
		}
		
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public JSONArray getIds() {
		return ids;
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}
	

}
