package com.unicom.wocloud.obj.config;

/**
 * The data of a user info update answer, read by Gson: {"user":{"status":n}}, n the server's
 * status (the same form as a password update answer).
 */
public class UpdateUserinfoData {

	/**
	 * Shares PasswordUpdateData.User because both answers have {"status":n}; null when "user" is
	 * absent.
	 */
	private PasswordUpdateData.User user;

	public PasswordUpdateData.User getUser() {
		return user;
	}
}
