/*
 * Answer to a route query: a ttl and the list of ServerNode entries built by RouteClient.
 */
package com.jalnovia.android.push.net;

import java.util.ArrayList;
import java.util.List;

public class RouteResult
{
	private int ttl;
	private List servers = new ArrayList();

	public RouteResult(int ttl, List servers)
	{
		this.ttl = ttl;
		this.servers = servers;
	}

	public int getTtl()
	{
		return ttl;
	}

	public List getServers()
	{
		return servers;
	}
}
