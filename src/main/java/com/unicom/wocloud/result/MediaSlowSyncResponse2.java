/*
 * Result type that pairs a media change sign request with a media slow sync response. It always
 * reports code 0 and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.MediaGetChangeSignRequest;
import com.unicom.wocloud.response.MediaSlowSyncResponse;

public class MediaSlowSyncResponse2 extends BaseResult<MediaGetChangeSignRequest, MediaSlowSyncResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
