/*
 * Encodes a folder save on "media/bfolder". The folder name, numeric parent ID and ftype go into a
 * JSON body wrapped under "data", which is sent as requestJson with an octet-stream content type.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Hashtable;
import java.util.Vector;

public class FolderSaveRequest extends Request {
	private String folerName;
	private String ftype;
	private String folerPraentId;

	@Override
	public void encoding() {

		try {
			JSONObject dataStr = new JSONObject();

			dataStr.put("name", folerName);
			// The parent ID is parsed to an int, so a null or non-numeric value throws
			// NumberFormatException. The catch below does not handle it, and it leaves name,
			// action and params unset.
			dataStr.put("parentId", Integer.parseInt(folerPraentId));
			dataStr.put("ftype", ftype);
			// For a parent ID of "12", the body holds parentId as the number 12, not the string.
			JSONObject dataObj = new JSONObject();
			dataObj.put("data", dataStr);

			name = "media/bfolder";
			action = "save";
			contentType = "application/octet-stream";

			// get 参数
			params = new Vector<String>();
			params.addElement("responsetime=true");

			// head
			Hashtable<String, String> headers = new Hashtable<String, String>();
			headers.put("Content-Type", "text/javascript;charset=UTF-8");

			this.requestJson = dataObj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getFolerName() {
		return folerName;
	}

	public void setFolerName(String folerName) {
		this.folerName = folerName;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getFolerPraentId() {
		return folerPraentId;
	}

	public void setFolerPraentId(String folerPraentId) {
		this.folerPraentId = folerPraentId;
	}
}
