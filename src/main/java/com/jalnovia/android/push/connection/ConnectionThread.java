/*
 * Runs the loop that keeps the shared PushConnector connected and hands received messages to the
 * listener. Each pass waits a second, then, under the lock, reconnects if needed: it notifies an
 * error, honours a minimum time between connections, and tries servers from a route table that
 * resolveRoutes caches for a TTL. Connection failures wait on a condition with a backoff that
 * wakeUp can cut short. Once connected, it runs the diagnostics check, blocks on receive and
 * forwards the message; a failed receive closes the connector so the next pass reconnects.
 * requestStop ends the loop after the current pass.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.net.PushMessage;
import com.jalnovia.android.push.net.RouteClient;
import com.jalnovia.android.push.net.RouteResult;
import com.jalnovia.android.push.net.ServerNode;
import com.jalnovia.android.push.service2.PushEventNames;
import com.jalnovia.android.util.ClientInfo;
import com.jalnovia.android.util.DeviceInfo;
import com.jalnovia.android.util.Logger;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 维持与推送服务器的连接并接收推送消息的线程
 */
public class ConnectionThread extends Thread {

	/**
	 * Device model and OS version, sent as part of the route query identifier.
	 */
	private static final String TAG = DeviceInfo.getModel() + ":" + DeviceInfo.getOsVersion();

	private DiagnosticReporter service;
	private Context context;
	private PushConnector connection;
	private ConnectionListener listener;

	private Lock lock = new ReentrantLock();
	private Condition reconnectCondition = lock.newCondition();

	private boolean stopped = false;

	private RouteClient routeClient;

	/**
	 * Last non-empty route table; its server list is reordered in place by connect.
	 */
	private RouteResult routeTable;

	/**
	 * Time of the last successful route query, compared with the TTL to decide whether to requery.
	 */
	private long lastRouteTime;

	public ConnectionThread(Context context, DiagnosticReporter service, PushConnector connection,
			ConnectionListener listener) {
		this.context = context;
		this.connection = connection;
		this.listener = listener;
		this.service = service;
	}

	public void requestStop() {
		this.stopped = true;
	}

	/**
	 * 从PushRouterServer获取PushCenterServer的地址
	 * 
	 * @param requery
	 *            是否重新从server端更新ServerList
	 * @return 是否获取到新的路由表
	 */
	protected boolean resolveRoutes(boolean requery) {
		// Stays null only when the query returned a table; both failure paths below assign it
		// before the rethrow.
		Exception lastEx = null;

		// TTL in seconds; a missing table or non-positive TTL uses the default. Example: TTL 300
		// and last query 100 seconds ago with requery false returns false and keeps the cache.
		int ttl = (routeTable == null || routeTable.getTtl() <= 0) ? PushActions.getDefaultRouteResultTTL()
				: routeTable.getTtl();

		// 时间未超过servertable缓存时, 使用已缓存的servertable
		if (!requery && System.currentTimeMillis() - this.lastRouteTime < ttl * 1000)
			return false;

		RouteResult rs = null;
		try {
			rs = getRouteClient().queryRoutes(TAG + ":" + ClientInfo.getClientKey(context), PushConstants.CLIENT_TYPE);
			PushEventNames.record(PushEventNames.SIR_QUERY);
			// An empty server list is not accepted, so a previously good table stays in use.
			if (!rs.getServers().isEmpty()) {
				this.routeTable = rs;
				this.lastRouteTime = System.currentTimeMillis();
				return true;
			}

			lastEx = new PushException(-1, "Empty route table");
		}

		catch (Exception ex) {
			PushEventNames.record(PushEventNames.SIR_QUERY_EXCEPTION);
			lastEx = ex;
		}

		// Failures are only raised when no usable table exists; otherwise the stale table is kept
		// and false returned.
		if (this.routeTable == null || this.routeTable.getServers().isEmpty()) {
			ConnectionThread.<RuntimeException> throwUnchecked(lastEx);
		}
		return false;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void throwUnchecked(Throwable ex) throws T {
		// The unchecked cast is erased at runtime, so the original exception propagates as-is,
		// here reaching the catch in run.
		throw (T) ex;
	}

	public void wakeUp() {
		// await in run releases the lock, so tryLock succeeds while the loop is waiting and the
		// signal ends the wait; while the loop holds the lock, the wake is skipped.
		if (lock.tryLock()) {
			try {
				reconnectCondition.signal();
			} catch (Exception ex) {
			} finally {
				lock.unlock();
			}
		}
	}

	public RouteClient getRouteClient() {
		// Created and opened lazily on first route query, then reused.
		if (this.routeClient == null) {
			RouteClient client = new RouteClient();
			client.init();
			client.open(PushActions.getServerIpRouterHost(), PushActions.getServerIpRouterPort());
			this.routeClient = client;
		}
		return this.routeClient;
	}

	protected void connect() throws SocketException {
		// True means a fresh query was just made, so the retry below does not query again.
		boolean isRequery = this.resolveRoutes(false);
		// At most two passes: the current table, then a freshly queried one.
		for (int j = 0; j < 2; j++) {
			List<ServerNode> servers = this.routeTable.getServers();
			for (ServerNode node : servers) {
				try {
					this.connection.open(node.getHost(), node.getPort());
					this.connection.setHeartbeatInterval(node.getHeartbeatInterval());
					PushEventNames.record(PushEventNames.CONN_OPEN);

					// Moves the working node to the front so the next connect tries it first; the
					// method returns right after, so changing the list mid-iteration ends the loop
					// before it can fail.
					servers.remove(node);
					servers.add(0, node);

					Logger.info("PushConnProcessor", "Connect remote server success, (host=%s,port=%d)",
							node.getHost(), node.getPort());
					return;
				} catch (Exception ex) {
					PushEventNames.record(PushEventNames.CONN_OPEN_EXCEPTION);
					Logger.warn("PushConnProcessor", ex, "Try to connect remote server failed, (host=%s,port=%d)",
							node.getHost(), node.getPort());
				}
			}

			// A second pass only when no query was made above, the requery succeeds and its server
			// list differs from the one just tried; servers still refers to the old list here.
			if (!isRequery && this.resolveRoutes(true)
					&& !servers.equals(this.routeTable.getServers())) {
				continue;
			}
			break;
		}
		// Reached when every node in every pass failed.
		throw new SocketException("Server is not available");
	}

	public void run() {

		PushMessage msg = null;

		// Reconnect wait in seconds, doubled by the backoff below.
		int nexttime = PushActions.getReconnectInterval();

		// Zero makes the first wait computation negative, so the first connect has no delay.
		long lastConnTime = 0;

		int connectionFaultCount = 0;

		while (!this.stopped) {
			PushEventNames.record(PushEventNames.CONN_PROCESSOR_LOOP);

			try {
				// Fixed one-second pause per pass throttles the loop.
				Thread.sleep(1000);
			} catch (Exception timeout) {
			}

			try {
				lock.lock();

				if (!connection.isConnected()) {
					// Fires on every pass that finds the connector closed, including repeated
					// retries after failures.
					listener.onConnectionError(connection);

					// Keeps connections at least the minimum lifetime apart. Example: minimum 60
					// seconds and last connect 20 seconds ago gives 40000 ms, so it sleeps 41
					// seconds.
					long timeToReopen = PushActions.getConnectionMinTimeToLive() * 1000
							- (System.currentTimeMillis() - lastConnTime);
					if (timeToReopen > 0) {
						PushEventNames.record(PushEventNames.CONN_REOPEN_WAITING);
						try {
							Thread.sleep(timeToReopen + 1000);
						} catch (Exception timeout) {
						}
					}

					connect();

					lastConnTime = System.currentTimeMillis();
					// Fired after a successful connect; ListenerAdapter uses it to clear logged-in
					// client ids.
					listener.onConnectionClosed(connection);

					connectionFaultCount = 0;

					nexttime = PushActions.getReconnectInterval();

					connectionFaultCount = 0;
				}
			} catch (Throwable ex) {
				if (ex instanceof SecurityException) {
					Logger.warn("PushConnProcessor", ex, "Permission denied");
				}
				// Backoff: the first two consecutive faults wait the base interval, later ones
				// double it. Example with base 10: 10, 10, 20, 40 seconds. If doubling overflows
				// to zero or below it resets to the base.
				connectionFaultCount++;
				if (connectionFaultCount > 2) {
					nexttime *= 2;

					if (nexttime <= 0)
						nexttime = PushActions.getReconnectInterval();
				}

				try {
					// Waiting on the condition releases the lock so wakeUp can signal it; the
					// finally unlock still runs after continue.
					reconnectCondition.await(nexttime, TimeUnit.SECONDS);
				} catch (Exception ex2) {
				}

				continue;
			} finally {
				lock.unlock();
			}

			try {
				// Diagnostics run on each connected pass; any failure is swallowed so reporting
				// never stops the loop.
				service.check();
			} catch (Throwable ex) {
			}

			try {
				// Waits effectively without limit; both failure branches close the connector so
				// the next pass reconnects.
				msg = connection.receive(Integer.MAX_VALUE);
				PushEventNames.record(PushEventNames.CONN_RECEIVE);
			}

			catch (SocketTimeoutException ex) {
				PushEventNames.record(PushEventNames.CONN_RECEIVE_TIMEOUT);
				connection.close();
				continue;
			} catch (Throwable ex) {
				PushEventNames.record(PushEventNames.CONN_RECEIVE_EXCEPTION);
				Logger.error("PushConnProcessor", "Receive push message failed, %s", ex.getMessage());
				connection.close();

				continue;
			}

			try {
				// Listener exceptions are only logged; the connection stays open.
				listener.onMessageReceived(msg);
			} catch (Throwable ex) {
				Logger.warn("PushConnProcessor", ex, "Listener handler exception");
			}
		}
	}
}
