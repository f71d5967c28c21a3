/*
 * Starts a form POST on an AsyncTask through RequestTask and returns the running task; BaseTask
 * passes the result to the callback.
 */
package com.jalnovia.android.util;

import android.os.AsyncTask;

import java.util.Map;

public class AsyncRequest {

	public static AsyncTask postAsync(String url, Map params, ResultCallback callback) {
		return postAsyncGzip(url, params, false, callback);
	}

	public static AsyncTask postAsyncGzip(String url, Map params, boolean gzipValue, ResultCallback callback) {
		return new RequestTask(url, params, gzipValue, callback).execute(new Void[0]);
	}

}
