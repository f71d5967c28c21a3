/*
 * Builds a call to media/<type> with action move, sending the item ids as a JSON array inside the
 * id parameter and the target folder as tofolder. For ids {3, 7} and folder 12 the parameters are
 * id={"ids":[3,7]}, tofolder=12, responsetime=true.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

/**
 * Moves backed-up items of one type ("bfolder", "bpicture", ...) into a folder.
 */
public class BackupMoveRequest extends Request {

	/**
	 * Held by reference, not copied, so changes to the array before encoding change the encoded
	 * ids.
	 */
	private final int[] ids;
	private final String folderId;
	private final String type;

	public BackupMoveRequest(int[] ids, String folderId, String type) {
		this.ids = ids;
		this.folderId = folderId;
		this.type = type;
	}

	@Override
	public void encoding() {
		name = "media/" + type;
		action = "move";
		JSONArray id = new JSONArray();
		for (int i : ids) {
			id.put(i);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ids", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params = new Vector<String>();
		params.addElement("id=" + json.toString());
		params.addElement("tofolder=" + folderId);
		params.addElement("responsetime=true");
	}

	public int[] getIds() {
		return ids;
	}

	public String getFolderId() {
		return folderId;
	}

	public String getType() {
		return type;
	}
}
