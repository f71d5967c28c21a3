/*
 * Parses a JSON response string and passes the outcome to the subclass through onSuccess or
 * onFailure.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.util.JsonUtils;
import com.jalnovia.android.util.ResultCallback;

import org.json.JSONObject;

public abstract class JsonResponseCallback implements ResultCallback
{
	@Override
	public void onResult(String result, Throwable t)
	{
		// Any exception, including one thrown by onSuccess itself, ends up in onFailure; if both
		// result and t are null, neither callback runs.
		try
		{
			if (result != null)
			{
				// Invoke the callback on success
				JSONObject json = new JSONObject(result);
				int errorCode = JsonUtils.getIntOrDefault(json, "retCode", -1);
				String errorMessage = JsonUtils.getStringOrDefault(json, "retMessage",
						"");

				onSuccess(json, errorCode, errorMessage);
			}
			else if (t != null)
				onFailure(t);
		}
		catch (Exception e)
		{
			onFailure(e);
		}
	}

	public abstract void onSuccess(JSONObject result, int errorCode,
			String errorMessage);

	public abstract void onFailure(Throwable e);
}
