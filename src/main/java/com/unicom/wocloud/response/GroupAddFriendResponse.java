package com.unicom.wocloud.response;

/**
 * The answer's data: the server's code for the join ("1" done, "0" refused, "2" group full).
 */
public class GroupAddFriendResponse extends BaseResponse {

	/**
	 * The code is a string, so compare it with "1", not the number 1.
	 */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
