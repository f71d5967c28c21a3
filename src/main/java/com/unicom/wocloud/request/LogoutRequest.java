package com.unicom.wocloud.request;

/**
 * 登出请求
 */
public class LogoutRequest extends BaseRequest{

	/**
	 * Request to the login logout endpoint with no body of its own; its tag is "logout".
	 */
	public LogoutRequest() {
		super("login", "logout");
	}

	@Override
	public String getTag() {
		return "logout";
	}

}
