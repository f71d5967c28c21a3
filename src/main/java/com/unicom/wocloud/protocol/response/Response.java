/*
 * Base for the reply parsers. Its decoding does nothing, so the super.decoding calls in subclasses
 * add no work.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONObject;

public class Response {

	public void decoding(JSONObject jsonObject) {
		
	}
}
