/*
 * Encodes the metadata call for an upload. encoding picks the module from the task type, sets
 * action save-metadata, and packs the file's fields into a {"data":{...}} body sent as
 * application/octet-stream, with responsetime as the only parameter. All setters must be called
 * before encoding, which reads the fields as they stand at that moment.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import java.util.Vector;

/**
 * The description of a media file sent before its bytes; the answer's "id" names the file for
 * the upload that follows. Task type 202 describes a file shared outside the cloud.
 */
public class MediaUploadMetaRequest extends Request {

	/**
	 * Defaults to 0, which takes the upload path.
	 */
	private int taskType;
	private String type;
	private String id;
	private String medianame;
	private String folderId;
	private String contenttype;
	private String size;
	private String creationdate;
	private String modificationdate;
	private String encryptStatus;
	private String encrypt;

	@Override
	public void encoding() {
		if (taskType == 202) {
			name = "outershared";
		} else {
			// type is given without its leading b, so "picture" gives upload/bpicture; for task
			// type 202 type is ignored.
			name = "upload/b" + type;
		}
		action = "save-metadata";
		contentType = "application/octet-stream";
		params = new Vector<String>();
		params.addElement("responsetime=true");
		try {
			JSONObject data = new JSONObject();
			// Only a set id goes into the body; a null id leaves the key out.
			if (id != null) {
				data.put("id", id);
			}
			data.put("name", medianame);
			data.put("folderid", folderId);
			data.put("contenttype", contenttype);
			data.put("size", size);
			data.put("creationdate", creationdate);
			data.put("modificationdate", modificationdate);
			data.put("encryptStatus", encryptStatus);
			// The key is added only for the exact string "Y"; "y", "N" or null leave it out, while
			// encryptStatus itself is still sent.
			if ("Y".equals(encryptStatus)) {
				data.put("encrypt", encrypt);
			}
			JSONObject json = new JSONObject();
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMedianame(String medianame) {
		this.medianame = medianame;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setCreationdate(String creationdate) {
		this.creationdate = creationdate;
	}

	public void setModificationdate(String modificationdate) {
		this.modificationdate = modificationdate;
	}

	public void setEncryptStatus(String encryptStatus) {
		this.encryptStatus = encryptStatus;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
}
