package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

/**
 * The details (with signed download addresses) of the media items of one type with the given
 * ids, optionally only those changed since a time.
 */
public class MediaGetChangeSignRequest extends Request {

	private JSONArray ids;
	private String type;
	private String from;

	@Override
	public void encoding() {
		// type is part of the module path, so "bpicture" gives media/bpicture.
		name = "media/" + type;
		action = "get";
		params = new Vector<String>();
		// The ids go out as JSON in query text: ["a","b"] becomes id={"ids":["a","b"]}.
		if (ids != null) {
			JSONObject id = new JSONObject();
			try {
				id.put("ids", ids);
			} catch (JSONException e) {
				// If put fails, the parameter still goes out, as id={}.
				e.printStackTrace();
			}
			params.addElement("id=" + id.toString());
		}
		// from is sent only when it is set.
		if (from != null) {
			params.addElement("from=" + from);
		}
		params.addElement("responsetime=true");
	}

	public void setIds(JSONArray ids) {
		this.ids = ids;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
