/*
 * Encodes a friend-detail query as action "get" on "sns/friend". The single id set through
 * setFromSource goes into one "id=" parameter as a JSON id list, so setFromSource must run before
 * encoding.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

/**
 * 获取好友详情请求
 * 
 * 
 */
public class SnsFriendDetailRequest extends Request {

	private String fromSource;

	@Override
	public void encoding() {

		name = "sns/friend";
		action = "get";

		params = new Vector<String>();
		try {
			JSONArray idsArray = new JSONArray();
			idsArray.put(fromSource);

			// id参数时的Json
			JSONObject idJson = new JSONObject();
			idJson.put("ids", idsArray);

			// With fromSource "42" this yields id={"ids":["42"]}.
			String idParam = "id=" + idJson.toString();
			params.addElement(idParam);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}
}
