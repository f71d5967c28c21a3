/*
 * Restores recycle entries into a target folder. It sends the ids as id={"ids":[...]}, then
 * tofolder= and responsetime=true. metaList is only stored and returned, and encoding does not use
 * it.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.List;
import java.util.Vector;

public class RecycleRestoreRequest extends Request {

	private List<Integer> ids;
	private List<MediaMeta> metaList;
	private String toFolderId;

	@Override
	public void encoding() {
		name = "recycle";
		action = "restore";
		
		JSONArray id = new JSONArray();

		// ids must be non-null at encoding time, or the loop throws NullPointerException. An empty
		// list still sends id={"ids":[]}.
		for (Integer i : ids) {
			id.put(i);
		}
		JSONObject json = new JSONObject();

		try {
			json.put("ids", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params = new Vector<String>();
		
		params.addElement("id=" + json.toString().trim());
		// An unset folder id is concatenated as the text "tofolder=null".
		params.addElement("tofolder=" + toFolderId);
		params.addElement("responsetime=true");
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
	public List<MediaMeta> getMetaList() {
		return metaList;
	}

	public void setMetaList(List<MediaMeta> metaList) {
		this.metaList = metaList;
	}

	public String getToFolderId() {
		return toFolderId;
	}

	public void setToFolderId(String toFolderId) {
		this.toFolderId = toFolderId;
	}

}
