package com.unicom.wocloud.response;

import java.util.Map;

/**
 * The answer to a folder creation: {"data":{"id":...}}, or the error BaseResponse holds.
 */
public class FolderCreateResponse extends BaseResponse {
	/**
	 * Null when the answer has no data object, and getId() then returns null too.
	 */
	private Map<String, String> data;

	/** The new folder's id, or null when the server gave none. */
	public String getId() {
		return data == null ? null : data.get("id");
	}
}
