/*
 * Logs the outcome of a status report at info level with the message id, app key and action type;
 * failures also log the code and message.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.util.Logger;

final class StatusReportCallback implements CompletionListener
{
	final String identifier;
	final String appKey;
	final int actionType;

	StatusReportCallback(String identifier, String appKey, int actionType)
	{
		this.identifier = identifier;
		this.appKey = appKey;
		this.actionType = actionType;
	}

	@Override
	public void onCompleted(int errorCode, String errorMessage)
	{
		// Check status
		if (errorCode == 0)
		{
			Logger.info("PushCenterClient",
					"Push status report success (id=%s,appKey=%s,action=%d)",
					identifier, appKey, actionType);
		}
		else
		{
			Logger.info(
					"PushCenterClient",
					"Push status report failed "
							+ "(id=%s,appKey=%s,action=%d,code=%d,message=%s)",
					identifier, appKey, actionType, errorCode, errorMessage);
		}
	}
}
