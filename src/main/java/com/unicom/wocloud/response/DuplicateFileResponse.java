/*
 * Holds the reply to a file re-upload, passing the JSON object to the base class constructor.
 */
package com.unicom.wocloud.response;

import org.json.JSONObject;

/**
 * 文件重传的响应
 */
public class DuplicateFileResponse extends BaseResponse {

	public DuplicateFileResponse(JSONObject jsonObject) {
		super(jsonObject);
	}
}
