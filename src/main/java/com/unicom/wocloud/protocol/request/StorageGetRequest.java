/*
 * Encodes a storage-space query as action "get-storage-space" on "media", asking for the response
 * time and sending a JavaScript UTF-8 content type.
 */
package com.unicom.wocloud.protocol.request;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 获取空间信息 请求
 * 
 * 
 */
public class StorageGetRequest extends Request {

	@Override
	public void encoding() {
		
		name = "media";
		action = "get-storage-space";
		
		params = new Vector<String>();
		params.addElement("responsetime=true");
		
		headers = new Hashtable<String, String>();
		headers.put("Content-Type", "text/javascript;charset=UTF-8");
	}

}
