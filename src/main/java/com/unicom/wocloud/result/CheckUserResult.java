/*
 * Pairs a check-user request with its response and reports membership from the response status.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.CheckUserRequest;
import com.unicom.wocloud.response.CheckUserResponse;

public class CheckUserResult extends BaseResult<CheckUserRequest, CheckUserResponse> {

	public CheckUserResult() {
	}

	/**
	 * True only when a response exists and its status equals 1; a null response or any other
	 * status gives false.
	 */
	public boolean isWoCloudUser(){
		boolean isValid = false;
		
		if(response != null){
			if(response.getStatus() == 1){
				isValid = true;
			}else{
				isValid = false;
			}
		}
			
		return isValid;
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
