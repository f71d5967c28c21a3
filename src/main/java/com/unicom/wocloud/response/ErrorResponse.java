package com.unicom.wocloud.response;

/**
 * An error the server answered (or the lack of an answer): its code, cause and message.
 */
public class ErrorResponse {

	/**
	 * All three are fixed at construction. Nothing here checks them for null.
	 */
	private final String code;
	private final String cause;
	private final String message;

	public ErrorResponse(String code, String cause, String message) {
		this.code = code;
		this.cause = cause;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getCause() {
		return cause;
	}

	public String getMessage() {
		return message;
	}
}
