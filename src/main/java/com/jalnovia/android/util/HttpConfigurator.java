/*
 * Callbacks HttpClient2 makes around a POST: start after connect, one call per body or response
 * buffer, end after disconnect.
 */
package com.jalnovia.android.util;

import java.net.HttpURLConnection;

public interface HttpConfigurator {

	public abstract void onRequestStart(HttpURLConnection conn);

	public abstract void onRequestChunk(HttpURLConnection conn,
			byte[] data, int size);

	public abstract void onRequestEnd(HttpURLConnection conn);

	public abstract void onResponseChunk(HttpURLConnection conn,
			byte[] data, int size);

}
