/*
 * Fetches group shares by id from "groupshared" "get". It extends the group share sync request and
 * overrides init() to put the ids, as a JSON object, into the URL.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupShareGetByIdRequest extends GroupShareSyncRequest {

	private String[] ids;

	public GroupShareGetByIdRequest(String[] ids) {
		super();
		this.ids = ids;
		// init() is called only after ids is assigned, because it reads that field.
		init();
	}

	@Override
	public void init() {
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		try {
			JSONArray jsonArray = new JSONArray(ids);
			JSONObject jot = new JSONObject();
			jot.put("ids", jsonArray);
			params.addElement("id=" + jot.toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUrl = createUrl("groupshared", "get", params);
	}

	@Override
	public String getTag() {
		return "";
	}

}
