/*
 * Parses the raw text of an avatar change reply into a JSONObject. If the text is not valid JSON,
 * the exception is printed and the object stays null.
 */
package com.unicom.wocloud.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像修改接口的返回结果
 */
public class FaceSaveResponse {
	private JSONObject jsonObj;

	public FaceSaveResponse(String resp){
		try {
			jsonObj = new JSONObject(resp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}
}
