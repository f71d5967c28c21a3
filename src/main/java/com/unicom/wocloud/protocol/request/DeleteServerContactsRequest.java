/*
 * Encodes a delete on "media/baddressbook" for the string IDs in ids, sent as id={"ids":[...]}.
 * ids must be set first, because a null array throws in the loop.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class DeleteServerContactsRequest extends Request {

	@Override
	public void encoding(){
		// Runs the base encoding first; the name, action and params assigned after it replace
		// whatever it set for those fields.
		super.encoding();
		name = "media/baddressbook";
		action = "delete";

		JSONArray array = new JSONArray();

		for(String frdId:ids){
			array.put(frdId);
		}

		JSONObject idsObj = new JSONObject();
		try {
			idsObj.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		//GET
		params=new Vector<String>();
		params.addElement("id="+idsObj.toString());
		params.addElement("responsetime=true");
	}
	
	private String[] ids;

	public String[] getIds() {
		return ids;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
}
