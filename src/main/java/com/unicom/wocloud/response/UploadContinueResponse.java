/*
 * Carries a fromByte offset that is set once at construction and only read afterward.
 */
package com.unicom.wocloud.response;

public class UploadContinueResponse extends BaseResponse {
	private long fromByte;
	
	public UploadContinueResponse(long fb){
		fromByte = fb;
	}
	
	public long getFromByte() {
		return fromByte;
	}
}
