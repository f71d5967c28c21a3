/*
 * Checked exception that carries a numeric result code along with the message.
 */
package com.jalnovia.android.push.net;

public class PushException extends Exception
{
	private int code;

	public PushException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
