/*
 * Pairs the folder-create request and response types. It reports data error code 0 with a fixed
 * message literal.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.FolderCreateRequest;
import com.unicom.wocloud.response.FolderCreateResponse;

public class FolderCreateResult extends BaseResult<FolderCreateRequest, FolderCreateResponse> {

	public FolderCreateResult() {
	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "创建成功";
	}

}
