/*
 * Has the same shape as the file duplicate request, but targets "media/bpicture" and takes string
 * ids. The ids and folderid are nested under a "data" key. The fields are read only when
 * getJsonString runs, so the setters take effect up to that point.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * media/bpicture/duplicate
 */
public class DuplicatePicRequest extends BaseRequest {

	public DuplicatePicRequest(List<String> ids, String folderId) {
		super();
		this.ids = ids;
		this.folderId = folderId;
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		mUrl = createUrl("media/bpicture", "duplicate", params);
	}

	private List<String> ids;

	private String folderId;

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject object = new JSONObject();
		// A null id list yields "{}" with no data key. An empty list still sends an empty ids
		// array inside data.
		if (ids != null) {
			JSONArray array = new JSONArray();
			for (String id : ids) {
				array.put(id);
			}
			try {
				obj.put("ids", array);
				obj.put("folderid", folderId);
				object.put("data", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object.toString();
	}

	@Override
	public String getTag() {
		return "duplicatepic";
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

}
