/*
 * Pairs the file-delete request and response types. It reports data error code 0 with a fixed
 * message literal.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.FileDeleteRequest;
import com.unicom.wocloud.response.FileDeleteResponse;

public class FileDeleteResult extends BaseResult<FileDeleteRequest, FileDeleteResponse> {

	public FileDeleteResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "删除成功";
	}

}
