/*
 * Generic request to a caller-supplied URL whose body is a fastjson object; by default it sends an
 * empty object.
 */
package com.unicom.wocloud.request;

import com.alibaba.fastjson.JSONObject;

public class SimpleRequest extends BaseRequest {

	/**
	 * Defaults to an empty object, so the one-argument constructor sends "{}".
	 */
	JSONObject object = new JSONObject();

	public SimpleRequest(String url) {
		super(url);
	}

	/**
	 * Passing null here makes getJsonString return null, so no JSON body is produced.
	 */
	public SimpleRequest(String url, JSONObject obj) {
		super(url);
		this.object = obj;
	}

	@Override
	public String getTag() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String getJsonString() {
		return object == null ? null: object.toJSONString();
	}
}
