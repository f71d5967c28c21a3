package com.unicom.wocloud.protocol.request;

import com.unicom.wocloud.model.FriendBean;

import java.util.Vector;

/**
 * Accepts the friend request of message id; fromSource is who sent it, friend their details
 * (kept to add them once accepted).
 */
public class FriendAcceptRequest extends Request {

	private String id;
	private String fromSource;
	private FriendBean friend;

	@Override
	public void encoding() {
		name = "sns/friend";
		action = "accept";
		params = new Vector<String>();
		// Only the message id is sent; fromSource and friend stay with the request for code that
		// reads it afterwards.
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

	public FriendBean getFriend() {
		return friend;
	}

	public void setFriend(FriendBean friend) {
		this.friend = friend;
	}
}
