package com.unicom.wocloud.protocol.request;

import java.util.Vector;

/**
 * Rejects the friend request of message id; fromSource is who sent it.
 */
public class FriendRejectRequest extends Request {

	private String id;
	private String fromSource;

	@Override
	public void encoding() {
		// The reject call shares the friend module with FriendGetRequest.
		name = "sns/friend";
		action = "reject";
		params = new Vector<String>();
		// Only the message id is sent. fromSource is kept for the caller to read back and never
		// goes to the server.
		params.addElement("id=" + id);
		params.addElement("responsetime=true");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}
}
