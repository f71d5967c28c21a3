/*
 * Receives a request's body text, or null together with the failure.
 */
package com.jalnovia.android.util;

public interface ResultCallback {

	void onResult(String content, Throwable e);

}
