/*
 * Adapts JSON response callbacks to a CompletionListener through PushCenterClient.invokeCallback.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.util.ThrowableUtils;

import org.json.JSONObject;

final class ResultCallbackAdapter extends JsonResponseCallback
{
	final CompletionListener callback;

	ResultCallbackAdapter(CompletionListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable e)
	{
		// Transport and parse failures become code -1 with the described throwable.
		PushCenterClient.invokeCallback(callback, -1,
				ThrowableUtils.describe(e));
	}

	@Override
	public void onSuccess(JSONObject result, int errorCode,
			String errorMessage)
	{
		// retCode and retMessage pass through unchanged, so server-side error codes also arrive
		// here.
		PushCenterClient.invokeCallback(callback, errorCode, errorMessage);
	}
}
