/*
 * Pairs MediaFastSyncRequest with FolderFastSyncResponse. The data error hooks return code 0 and a
 * null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaFastSyncRequest;
import com.unicom.wocloud.response.FolderFastSyncResponse;

public class FolderFastSyncResult extends BaseResult<MediaFastSyncRequest, FolderFastSyncResponse>{
	public FolderFastSyncResult(){
		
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
