/*
 * Base AsyncTask that holds the request URL and callback. After the background work it unpacks a
 * Pair of (content, Throwable) on the main thread into ResultCallback.onResult. Subclasses must
 * return such a Pair from doInBackground, or the cast in onPostExecute fails.
 */
package com.jalnovia.android.util;

import android.os.AsyncTask;
import android.util.Pair;

abstract class BaseTask extends AsyncTask {

	private final String url;
	private final ResultCallback callback;

	public BaseTask(String url, ResultCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	protected void onPreExecute() {
		// pass
	}

	protected void onProgress(Integer... values) {
		// pass
	}

	public String getUrl() {
		return url;
	}

	protected void deliverResult(Pair result) {
		if (callback != null) {
			callback.onResult((String)result.first, (Throwable)result.second);
		}
	}

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair) result);
	}

    @Override
    protected void onProgressUpdate(Object[] values) {
        onProgress((Integer[]) values);
    }
}
