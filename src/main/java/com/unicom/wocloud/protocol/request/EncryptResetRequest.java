/*
 * Encodes a "filepasswd" action on "backup/reset" that sends the item ID and the new value as
 * query parameters, with a JSON content type header.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

public class EncryptResetRequest extends Request {
	private String id;
	private String newEncrypt;

	@Override
	public void encoding() {
		name = "backup/reset";
		action = "filepasswd";

		// get 参数
		params = new Vector<String>();
		// Both values are concatenated as they stand, with no escaping here, and an unset one is
		// sent as the text "null".
		params.addElement("id=" + this.id);
		params.addElement("resetpass=" + this.newEncrypt);
		headers = new Hashtable<String, String>();
		headers.put("Content-Type", "text/javascript;charset=UTF-8");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewEncrypt() {
		return newEncrypt;
	}

	public void setNewEncrypt(String newEncrypt) {
		this.newEncrypt = newEncrypt;
	}
}
