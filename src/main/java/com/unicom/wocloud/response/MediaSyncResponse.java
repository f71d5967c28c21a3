/*
 * Response type that adds only a no-argument constructor to BaseResponse.
 */
package com.unicom.wocloud.response;

public class MediaSyncResponse extends BaseResponse{
	
	public MediaSyncResponse() {
		super();
	}

}
