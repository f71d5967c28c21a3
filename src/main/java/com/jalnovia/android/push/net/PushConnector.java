package com.jalnovia.android.push.net;

import com.jalnovia.android.push.PushActions;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class PushConnector
{
	/**
	 * This is static, so every PushConnector instance drives the same native connection.
	 */
	private static PushConnectorNative connector = new PushConnectorNative();
	private int heartbeatInterval = PushActions.getDefaultHeartbeatInterval();

	public RegisterResult register(String packageName, String appKey,
			String appSecret, String clientType, String appVersion,
			String osVersion, String deviceId, String extInfo,
			String model, String clientToken, String screen)
			throws PushException
	{
		// Get register result
		Map<String, String> resultData = new HashMap<String, String>();

		int ret = connector.register(packageName, appKey, appSecret, clientType,
				appVersion, osVersion, deviceId, extInfo, model,
				clientToken, screen, resultData);

		// Code 1002 (client already exists) is treated as success, so re-registering returns the
		// existing client id.
		if (ret == 0 || ret == 1002)
		{
			try
			{
				String clientId = resultData.get("clientId");
				return new RegisterResult(clientId);
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException(
						"Not compatible app register result");
			}
		}
		else
			throw new PushException(ret, PushConnectorNative.getErrorMessage(ret));
	}

	public void close()
	{
		// Close the connector
		connector.close();
	}

	public void setHeartbeatInterval(int interval)
	{
		// Set the server heartbeat option
		this.heartbeatInterval = interval > 60 ? interval : PushActions
				.getDefaultHeartbeatInterval();
	}

	public void logout(String clientId) throws PushException
	{
		// Call the method
		int ret = connector.logout(clientId);

		// Check the result
		if (ret != 0)
			throw new PushException(ret, PushConnectorNative.getErrorMessage(ret));
	}

	public void open(String host, int port)
	{
		// Open connection
		connector.open(host, port);
	}

	public void login(String appKey, String appSecret, String clientId,
			String clientType, String appVersion, long syncTime)
			throws PushException
	{
		// Call the method
		int ret = connector.login(appKey, appSecret, clientId, clientType, appVersion,
				syncTime);

		// Check the result
		if (ret != 0)
			throw new PushException(ret, PushConnectorNative.getErrorMessage(ret));
	}

	public void init(Map<String, Object> param)
	{
		// Initialize the connector
		connector.init(param);
	}

	public int getHeartbeatInterval()
	{
		// Get the heartbeat interval
		return heartbeatInterval;
	}

	public PushMessage receive(int timeout) throws PushException, SocketTimeoutException
	{
		// The native recv fills this map; a nonzero return means no message was read and a
		// PushException is thrown. No message within the timeout throws SocketTimeoutException.
		Map<String, Object> message = new HashMap<String, Object>();

		// Receive the message
		int ret = connector.recv(message, timeout);
		if (ret != 0)
			throw new PushException(ret, PushConnectorNative.getErrorMessage(ret));

		// Evaluate the message
		PushMessage result = new PushMessage();

		try
		{
			result.setMessageId((String) message.get("messageId"));
			// Unboxing a missing "type" or "syncTime" entry throws, and so does a value of the
			// wrong class; both are reported as IllegalArgumentException.
			result.setType((Integer) message.get("type"));
			result.setAppKey((String) message.get("appKey"));
			result.setClientId((String) message.get("clientId"));
			result.setPayload((String) message.get("content"));
			result.setSyncTime((Long) message.get("syncTime"));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(
					"Uncompatible push message info");
		}

		return result;
	}

	public void heartbeat()
	{
		// Send the heartbeat
		connector.heartbeat();
	}

	public int getIdleTime()
	{
		// Get idle time
		return connector.readIdleTime();
	}

	public boolean isConnected()
	{
		// If the connector is connected
		return connector.isConnected();
	}

	public boolean isInited()
	{
		// If inited
		return connector.isInited();
	}
}
