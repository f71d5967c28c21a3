package com.unicom.wocloud.obj.account;

/**
 * The data of a login answer, read by Gson from the server's keys. The server marks a failed login
 * with a negative userid (-1 wrong name or password, -2 failed, -3 timed out).
 */
public class LoginSuccessData {

	/**
	 * Negative values mark a failed login, so check the sign before using it as an id.
	 */
	private long userid;

	public long getUserid() {
		return userid;
	}
}
