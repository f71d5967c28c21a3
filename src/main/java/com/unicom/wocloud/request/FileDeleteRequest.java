/*
 * Deletes files or folders through "media/<type>/delete". The ids travel in the URL's "id" query
 * parameter as a JSON object rather than in a body, and responsetime=true comes before them.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDeleteRequest extends BaseRequest {
	public static final String TAG = "fileDelete";

	private List<String> ids;

	/**
	 * 删除文件或者文件夹<br>
	 * 
	 * 
	 * @param ids
	 * @param type
	 *            "bfile" "bpicture" "bfolder"
	 */
	public FileDeleteRequest(List<String> ids, String type) {
		this.ids = ids;
		JSONObject obj = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			// A null list throws NullPointerException here, and the JSONException catch does not
			// handle it.
			for (String id : ids) {
				array.put(id);
			}
			obj.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		// For ids ["1","2"] the parameter reads id={"ids":["1","2"]}.
		params.addElement("id=" + obj.toString().trim());
		mUrl = createUrl("media/" + type, "delete", params);
	}

	@Override
	public String getTag() {
		return TAG;
	}

}
