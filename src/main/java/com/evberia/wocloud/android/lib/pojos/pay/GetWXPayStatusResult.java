/*
 * Returns a status string and a response time; neither field is set anywhere in this class.
 */
package com.evberia.wocloud.android.lib.pojos.pay;

public class GetWXPayStatusResult {
	private String status;
	private String response_time;

	public String getStatus() {
		return status;
	}

	public String getResponse_time() {
		return response_time;
	}

}
