package com.unicom.wocloud.request;

public class ThirdappRequest extends BaseRequest {
	public ThirdappRequest(String thirdappUrl) {
		// The caller's URL is passed unchanged to the base constructor.
		super(thirdappUrl);
	}
	
	/**
     * Returns valid tag value. Tags are useful to distinguish different
     * responses for different requests
     * 
     * @return tag value for this request
     */
	@Override
	public String getTag() {
		return "thirdapp";
	}
}
