package com.unicom.wocloud.response;

/**
 * The answer's status code (what the result maps to its message).
 */
public class ResetPasswordResponse extends BaseResponse {

	/**
	 * The int stays 0 when the answer carries no status.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
