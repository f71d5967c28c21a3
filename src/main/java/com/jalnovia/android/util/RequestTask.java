/*
 * AsyncTask that posts form parameters with a fresh HttpClient2 in the background and returns a
 * Pair that BaseTask hands to the callback.
 */
package com.jalnovia.android.util;

import android.util.Pair;

import java.util.Map;

class RequestTask extends BaseTask {

	private Map params;
	private boolean gzipRequest;

	public RequestTask(String url, Map params, boolean gzipValue, ResultCallback callback) {
		super(url, callback);
		this.params = params;
		this.gzipRequest = gzipValue;
	}

	protected Pair doRequest(Void... v) {
		Pair result;

		try {
			HttpClient2 client = new HttpClient2(getUrl());
			String content = client.postParams(params, gzipRequest);
			result = new Pair(content, null);
		} catch (Throwable e) {
			// Catching Throwable makes sure onPostExecute always gets a Pair: content and null on
			// success, null and the error otherwise.
			result = new Pair(null, e);
		}

		return result;
	}

    @Override
    protected Object doInBackground(Object[] args) {
        return doRequest((Void[]) args);
	}
}
