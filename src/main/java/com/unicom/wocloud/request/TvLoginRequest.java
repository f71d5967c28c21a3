package com.unicom.wocloud.request;

/**
 * Signs a TV in with the token of the QR code it shows: {"data":{"token":...}}.
 */
public class TvLoginRequest extends BaseRequest {

	private static final String TAG = "tvLogin";

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * Data nests the token under a "data" key. The token is fixed at construction.
	 */
	private final Data data;

	public TvLoginRequest(String token) {
		super("push/devicetoken", "grant");
		data = new Data(token);
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private final String token;

		Data(String token) {
			this.token = token;
		}

		public String getToken() {
			return token;
		}
	}
}
