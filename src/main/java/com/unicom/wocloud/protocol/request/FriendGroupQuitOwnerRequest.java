/*
 * Encodes a delete on "sns/group" for the single group in groupId, sent as id={"ids":[...]} with
 * an octet-stream content type.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

public class FriendGroupQuitOwnerRequest extends Request{
	private String groupId;

	@Override
	public void encoding() {
		name = "sns/group";
		action = "delete";
		contentType = "application/octet-stream";
		try {
			JSONArray array = new JSONArray();
			array.put(this.groupId);
			JSONObject dataObj = new JSONObject();
			dataObj.put("ids", array);
			
			// get 参数
			params = new Vector<String>();
			// params is reset and filled only inside the try, so if building the JSON fails, it
			// keeps whatever it held before this call.
			params.addElement("id=" + dataObj.toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}
