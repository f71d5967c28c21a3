/*
 * Fills a rename call for media/<type> that has no query parameters, only a JSON body sent as
 * application/octet-stream.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * Renames a backed-up item of one type ("bfolder", "bpicture", ...): {"data":{"id":...,
 * "name":...}}.
 */
public class BackupRenameRequest extends Request {

	private String id;
	private String backupName;
	private String type;

	@Override
	public void encoding() {
		// setType must be called before encoding; a null type gives the name media/null.
		name = "media/" + type;
		action = "save";
		contentType = "application/octet-stream";
		try {
			JSONObject data = new JSONObject();
			data.put("id", id);
			data.put("name", backupName);
			JSONObject json = new JSONObject();
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
