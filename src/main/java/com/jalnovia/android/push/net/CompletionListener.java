package com.jalnovia.android.push.net;

/**
 * The listener may be null wherever PushCenterClient accepts one; invokeCallback skips null
 * listeners.
 */
public interface CompletionListener
{
	/**
	 * Invoked when an operation is completed
	 * 
	 * @param errorCode The operation error code
	 * @param errorMessage The error message
	 */
	void onCompleted(int errorCode, String errorMessage);
}
