/*
 * Mutable holder for one received push message, filled through setters and exported as an Android
 * Bundle.
 */
package com.jalnovia.android.push.net;

import android.os.Bundle;

public class PushMessage
{
	/**
	 * toBundle does not copy tag.
	 */
	private String tag;
	private String messageId;
	private String payload;
	private int type;
	private String clientId;
	private String appKey;
	private long syncTime;

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public void setPayload(String payload)
	{
		this.payload = payload;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setSyncTime(long syncTime)
	{
		this.syncTime = syncTime;
	}

	public String getAppKey()
	{
		return appKey;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	/**
	 * Copies every field except tag; the payload goes under the key "payload", and unset fields
	 * come out as null, 0 or 0L.
	 */
	public Bundle toBundle()
	{
		// Save bundle
		Bundle result = new Bundle();
		result.putString("messageId", messageId);
		result.putInt("type", type);
		result.putString("appKey", appKey);
		result.putString("clientId", clientId);
		result.putLong("syncTime", syncTime);
		result.putString("payload", payload);

		return result;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
