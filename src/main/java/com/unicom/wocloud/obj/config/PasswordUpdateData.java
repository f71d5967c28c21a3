package com.unicom.wocloud.obj.config;

/**
 * The data of a password update answer, read by Gson: {"user":{"status":n}}, n the server's status.
 */
public class PasswordUpdateData {

	/**
	 * null when the answer has no "user" key; check before getStatus.
	 */
	private User user;

	public User getUser() {
		return user;
	}

	public static class User {
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
