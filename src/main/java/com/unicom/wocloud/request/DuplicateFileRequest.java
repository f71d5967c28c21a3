/*
 * Builds a "duplicate" call on "media/bfile" with responsetime=true in the URL. The body is built
 * only when getJsonString runs, from the id list and target folder held in fields. The setters can
 * replace those fields until then. Unlike the picture variant, the body is not wrapped in a "data"
 * object.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * media/bfile/duplicate
 */
public class DuplicateFileRequest extends BaseRequest {

	public DuplicateFileRequest(List<Integer> ids, String folderId) {
		super();
		this.ids = ids;
		this.folderId = folderId;
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		mUrl = createUrl("media/bfile", "duplicate", params);
	}

	private List<Integer> ids;

	private String folderId;

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		// With a null id list the body is just "{}", and folderid is left out too.
		if (ids != null) {
			JSONArray array = new JSONArray();
			for (Integer id : ids) {
				array.put(id);
			}
			try {
				obj.put("ids", array);
				obj.put("folderid", folderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj.toString();
	}

	@Override
	public String getTag() {
		return "duplicatefile";
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

}
