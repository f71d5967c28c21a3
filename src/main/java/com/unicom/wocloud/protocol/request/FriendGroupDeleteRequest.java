/*
 * Encodes a delete on "sns/friendgroup" for the IDs in deleteGrpId. Each ID is added as a string
 * to one JSON array, sent in the id query parameter.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class FriendGroupDeleteRequest extends Request {
	private String[] deleteGrpId;
	@Override
	public void encoding(){
		name = "sns/friendgroup";
		action = "delete";

		JSONArray array = new JSONArray();
		// deleteGrpId must be set before encoding, because a null array throws
		// NullPointerException here. Example: "4" and "8" give id={"ids":["4","8"]}.
		for(String grpId:deleteGrpId){
			array.put(grpId);
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		//get 参数
		params=new Vector<String>();
    	params.addElement("id="+dataObj.toString());
	}
	public String[] getDeleteGrpId() {
		return deleteGrpId;
	}
	public void setDeleteGrpId(String[] deleteGrpId) {
		this.deleteGrpId = deleteGrpId;
	}
}
