/*
 * Queries route servers through the native route connector and turns the returned map into a
 * RouteResult of ServerNode entries.
 */
package com.jalnovia.android.push.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteClient
{
	/**
	 * Every RouteClient instance shares this one native connector.
	 */
	private static SIRConnectorNative connector = new SIRConnectorNative();

	public void open(String host, int port)
	{
		connector.open(host, port);
	}

	public void init()
	{
		connector.init();
	}

	public RouteResult queryRoutes(String deviceId, String appKey)
	{
		Map<String, Object> result = new HashMap<String, Object>();

		// Query the result
		int ret = connector.query(deviceId, appKey, result);
		// PushException is checked but not declared; sneakyThrow lets it escape, and because this
		// throw sits outside the try it is not rewrapped.
		if (ret != 0)
			throw RouteClient.<RuntimeException> sneakyThrow(new PushException(
					ret, SIRConnectorNative.getErrorMessage(ret)));

		// Evaluate the results
		try
		{
			List arr = (List) result.get("results");

			List<ServerNode> nodes = new ArrayList<ServerNode>();
			for (Object val : arr)
			{
				Map<String, Object> m = (Map<String, Object>) val;
				String host = (String) m.get("host");
				int port = (Integer) m.get("port");
				int sslPort = (Integer) m.get("ssl_port");
				int interval = (Integer) m.get("heartbeat_interval");

				nodes.add(new ServerNode(host, port, sslPort, interval));
			}

			int ttl = (Integer) result.get("ttl");
			return new RouteResult(ttl, nodes);
		}
		catch (Exception e)
		{
			// A missing key or wrong type, such as a null port failing to unbox, becomes this
			// exception without its cause.
			throw new IllegalArgumentException("Invalid route data");
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and the cast is erased, so any
		// Throwable is rethrown unchanged.
		throw (T) thrown;
	}
}
