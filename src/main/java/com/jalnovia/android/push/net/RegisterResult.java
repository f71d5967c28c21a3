/*
 * Holds the client id returned by a successful registration.
 */
package com.jalnovia.android.push.net;

public class RegisterResult
{
	private String clientId;

	public RegisterResult(String clientId)
	{
		this.clientId = clientId;
	}

	public String getClientId()
	{
		return clientId;
	}
}
