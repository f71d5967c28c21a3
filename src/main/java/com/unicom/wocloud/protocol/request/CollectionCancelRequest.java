/*
 * Encodes an "unmark" action on "media/" plus type for the IDs in ids, which are sent as
 * id={"ids":[...]} in the query. type has to be set first, because a null type yields the name
 * "media/null". source is kept only for callers, through its getter and setter.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Vector;

public class CollectionCancelRequest extends Request {
	private String type;
	private List<Integer> ids;
	private List<MediaMeta> source;

	@Override
	public void encoding() {
		name = "media/" + type;
		action = "unmark";

		JSONArray array = new JSONArray();
		// Each Integer goes into the array in list order. A null list fails with
		// NullPointerException, and an empty one sends an empty array.
		for (Integer id : ids) {
			array.put(id);
		}
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("ids", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// get 参数
		params = new Vector<String>();
		params.addElement("id=" + dataObj.toString().trim());
		params.addElement("responsetime=true");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
