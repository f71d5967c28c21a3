/*
 * Creates a folder via "media/bfolder" "save", posting {"data":{"name","parentId","ftype"}}. The
 * parent id is stored as text and converted to a number only when the body is built. filePath is
 * never sent; it only rides along with the request for later readers.
 */
package com.unicom.wocloud.request;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderCreateRequest extends BaseRequest {
	public static final String TAG = "floderCreate";

	private String folderPraentId, ftype, filePath;

	private String folderName;

	public FolderCreateRequest(String folerName, String folerPraentId,
			String ftype) {		
		super("media/bfolder", "save");
		this.folderName = folerName;
		this.folderPraentId = folerPraentId;
		this.ftype = ftype;
	}

	@Override
	public String getJsonString() {
		JSONObject obj = new JSONObject();
		JSONObject jo = new JSONObject();
		try {

			obj.put("name", folderName);
			// "42" is sent as the number 42. A parent id that is not a decimal int, such as "" or
			// "12a", makes parseInt throw, and the method then returns an empty string.
			obj.put("parentId", Integer.parseInt(folderPraentId));
			obj.put("ftype", ftype);
			jo.put("data", obj);
			return jo.toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getTag() {
		return TAG;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return folderName;
	}

	public String getParentId() {
		return folderPraentId;
	}

	public String getFtype() {
		return ftype;
	}
}
