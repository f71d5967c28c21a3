/*
 * Holds the reply to a photo re-upload, passing the JSON object to the base class constructor.
 */
package com.unicom.wocloud.response;

import org.json.JSONObject;

/**
 * 照片重传的响应
 */
public class DuplicatePicResponse extends BaseResponse {

	public DuplicatePicResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
}
