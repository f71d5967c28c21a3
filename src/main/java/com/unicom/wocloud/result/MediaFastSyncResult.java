/*
 * Result type for a media fast sync call. It always reports code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaFastSyncRequest;
import com.unicom.wocloud.response.MediaFastSyncResponse;

public class MediaFastSyncResult extends BaseResult<MediaFastSyncRequest, MediaFastSyncResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
