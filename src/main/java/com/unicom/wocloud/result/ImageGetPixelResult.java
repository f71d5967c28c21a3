/*
 * Result type for an image get pixel call. It always reports code 0 and an empty message string.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.ImageGetPixelRequest;
import com.unicom.wocloud.response.ImageGetPixelResponse;

public class ImageGetPixelResult extends BaseResult<ImageGetPixelRequest, ImageGetPixelResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "";
	}

}
