/*
 * Pairs the change-sign request with a group share slow sync reply as a BaseResult, reporting data
 * error code 0 and a null error string.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.result.BaseResult;

public class GroupShareGetByIdResult extends BaseResult<MediaGetChangeSignRequest, GroupShareSlowSyncResponse>{

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}
}
