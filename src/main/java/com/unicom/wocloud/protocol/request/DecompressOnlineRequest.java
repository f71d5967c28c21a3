package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * The list of the files inside a zip file of the cloud.
 */
public class DecompressOnlineRequest extends Request {

	private final String id;

	public DecompressOnlineRequest(String id) {
		this.id = id;
	}

	@Override
	public void encoding() {
		name = "media/bfile";
		action = "unzip";
		params = new Vector<String>();
		// Only the zip file's id is sent, with action "unzip" on media/bfile.
		params.addElement("id=" + id);
		params.addElement("responsetime=true");
	}

	public String getId() {
		return id;
	}
}
