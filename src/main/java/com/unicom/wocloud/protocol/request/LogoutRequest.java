/*
 * Sets only the name, action and content type for the logout call.
 */
package com.unicom.wocloud.protocol.request;

public class LogoutRequest extends Request{


	public void encoding() {
		name = "login";
		action = "logout";
		contentType = "application/octet-stream";
		
	}

	
}
