/*
 * Value object for one route server: host, plain and SSL ports, and heartbeat interval.
 */
package com.jalnovia.android.push.net;

public class ServerNode
{
	private String host;
	private int port;
	private int sslPort;
	private int heartbeatInterval;

	public ServerNode(String address, int port, int sslPort,
			int heartbeatInterval)
	{
		this.host = address;
		this.port = port;
		this.sslPort = sslPort;
		this.heartbeatInterval = heartbeatInterval;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public int getHeartbeatInterval()
	{
		return heartbeatInterval;
	}

	/**
	 * Two nodes are equal when all four fields match.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean ret = this == object;
		if (!ret && object instanceof ServerNode)
		{
			// Equals if same value
			ServerNode node = (ServerNode) object;
			ret = host.equals(node.host) && port == node.port
					&& sslPort == node.sslPort
					&& heartbeatInterval == node.heartbeatInterval;
		}

		return ret;
	}

	@Override
	public int hashCode()
	{
		// Sums the same four fields that equals compares, so equal nodes always hash alike; e.g.
		// ports 80 and 443 collide with 443 and 80.
		return host.hashCode() + port + sslPort + heartbeatInterval;
	}
}
