/*
 * Result type for a media slow sync call. Both hooks are fixed at code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaSlowSyncRequest;
import com.unicom.wocloud.response.MediaSlowSyncResponse;

public class MediaSlowSyncResult extends BaseResult<MediaSlowSyncRequest, MediaSlowSyncResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
