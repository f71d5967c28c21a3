/*
 * Pairs the duplicate-file request and response types. The data error hooks return code 0 with a
 * null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.DuplicateFileRequest;
import com.unicom.wocloud.response.DuplicateFileResponse;

public class DuplicateFileResult extends BaseResult<DuplicateFileRequest, DuplicateFileResponse> {

	public DuplicateFileResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
