/*
 * Response type that adds only a no-argument constructor to BaseResponse.
 */
package com.unicom.wocloud.response;

public class UnmarkResponse extends BaseResponse{
	
	public UnmarkResponse() {
		super();
	}

}
