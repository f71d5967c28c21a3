/*
 * Requests the generic profile of one user through a single username= parameter. An unset username
 * is sent as "username=null".
 */
package com.unicom.wocloud.protocol.request;

import java.util.Vector;

public class ProfileRequest extends Request {

	private String username;
	
	@Override
	public void encoding() {
		name = "profile/generic";
		action = "get";
		
		params = new Vector<String>();
		params.addElement("username="+username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
