/*
 * Pairs MediaGetChangeSignRequest with FolderSlowSyncResponse. The data error hooks return code 0
 * and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.response.FolderSlowSyncResponse;

public class FolderSlowSyncResult2 extends BaseResult<MediaGetChangeSignRequest, FolderSlowSyncResponse> {

	public FolderSlowSyncResult2() {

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
