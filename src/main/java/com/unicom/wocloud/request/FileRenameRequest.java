/*
 * Renames one item by posting {"data":{"id":...,"name":...}} to a "rename" action. The stored name
 * is also kept so it can be read back through getName.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

import org.json.JSONObject;

public class FileRenameRequest extends BaseRequest {
	public static final String TAG = "fileRename";

	private String name, id;

	/**
	 * 重命名文件名字<br>
	 * type 接在 "media/b" 之后组成请求路径
	 * 
	 * @param id
	 * @param name
	 * @param tag
	 */
	public FileRenameRequest(String id, String name, String tag) {
		this.id = id;
		this.name = name;
		Vector<String> params = new Vector<String>();
		params.addElement("responsetime=true");
		// A tag of "picture" gives the path "media/bpicture".
		mUrl = createUrl("media/b" + tag, "rename", params);
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getJsonString() {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("id", id);
			jObj.put("name", name);
			JSONObject jObj2 = new JSONObject();
			jObj2.put("data", jObj);
			return jObj2.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getName() {
		return name;
	}

}
