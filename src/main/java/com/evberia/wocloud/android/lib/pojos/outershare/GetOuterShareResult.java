/*
 * Reads back the outcome of an outer share: response time, url, secure value, message and
 * shared_type. All are strings with getters only.
 */
package com.evberia.wocloud.android.lib.pojos.outershare;

public class GetOuterShareResult {
	private String response_time;
	private String url;
	private String secure;
	private String message;
	private String shared_type;

	public String getResponse_time() {
		return response_time;
	}

	public String getUrl() {
		return url;
	}

	public String getSecure() {
		return secure;
	}

	public String getMessage() {
		return message;
	}

	public String getShared_type() {
		return shared_type;
	}
}
