/*
 * Result type for moving a file. It always reports code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MoveFileRequest;
import com.unicom.wocloud.response.MoveFileResponse;

public class MoveFileResult extends BaseResult<MoveFileRequest, MoveFileResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
