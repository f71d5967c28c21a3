/*
 * Pairs MediaSlowSyncRequest with FolderSlowSyncResponse. The data error hooks return code 0 and a
 * null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaSlowSyncRequest;
import com.unicom.wocloud.response.FolderSlowSyncResponse;

public class FolderSlowSyncResult extends BaseResult<MediaSlowSyncRequest, FolderSlowSyncResponse>{
	public FolderSlowSyncResult(){
		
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
