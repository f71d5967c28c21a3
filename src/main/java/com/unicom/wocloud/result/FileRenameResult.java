/*
 * Pairs the file-rename request and response types. It reports data error code 0 with a fixed
 * message literal.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.FileRenameRequest;
import com.unicom.wocloud.response.FileRenameResponse;

public class FileRenameResult extends BaseResult<FileRenameRequest, FileRenameResponse> {

	public FileRenameResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "修改成功";
	}

}
