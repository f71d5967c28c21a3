/*
 * Builds a "delete" call on "groupshared" that passes the ids to remove and the group id as query
 * parameters.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Vector;

public class GroupSpaceDeleteRequest extends Request{

	/**
	 * ids must be set before encoding(), since the loop there walks it.
	 */
	private List<Integer> ids;
	private String groupid;
	private List<MediaMeta> source;

	@Override
	public void encoding() {
		name = "groupshared";
		action = "delete";
		
		JSONArray arr = new JSONArray();
		for(Integer id : ids){
			arr.put(id);
		}
		JSONObject data = new JSONObject();
		try {
			data.put("ids", arr);
			// ids [3,7] with groupid "g1" produce id={"ids":[3,7]} and groupid=g1; a null groupid
			// is sent as the text groupid=null.
			params = new Vector<String>();
			params.addElement("id=" +data.toString().trim());
			params.addElement("groupid=" +groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getGroupID() {
		return groupid;
	}

	public void setGroupID(String groupid) {
		this.groupid = groupid;
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public List<MediaMeta> getSource() {
		return source;
	}

	public void setSource(List<MediaMeta> source) {
		this.source = source;
	}

}
