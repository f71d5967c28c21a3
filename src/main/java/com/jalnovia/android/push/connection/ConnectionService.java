/*
 * Keeps one process-wide PushConnector and the thread that holds its connection open, and routes
 * app registration, login and logout through that connector. start must run first: it initializes
 * the connector once, stores the context and PreferencesManager, and launches a ConnectionThread
 * whose listener is wrapped in ListenerAdapter. register and login persist the client id and
 * package name per app key, and login skips client ids already in loggedInClientIds.
 * ListenerAdapter clears that set whenever the connection drops or reopens, so the next login call
 * reaches the server again. shutdown and start together manage the thread's lifetime.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushException;
import com.jalnovia.android.push.net.RegisterResult;
import com.jalnovia.android.push.service2.PreferencesManager;
import com.jalnovia.android.push.service2.PushEventNames;
import com.jalnovia.android.util.ClientInfo;
import com.jalnovia.android.util.DeviceInfo;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.MapBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionService {

	/**
	 * Eagerly created singleton; every caller shares the same connector and thread state.
	 */
	private static ConnectionService INSTANCE = new ConnectionService();

	PreferencesManager prefs;

	/**
	 * Client ids logged in on the current connection; a concurrent set because ListenerAdapter
	 * clears it from the connection thread.
	 */
	ConcurrentSkipListSet<String> loggedInClientIds = new ConcurrentSkipListSet<String>();

	public static ConnectionService getInstance() {
		return INSTANCE;
	}

	private PushConnector session = new PushConnector();

	private ConnectionThread connThread;

	private Context appContext;

	private AtomicInteger loginCount = new AtomicInteger(0);

	private AtomicInteger failCount = new AtomicInteger(0);

	/**
	 * Returns the stored client id without a server call when it is at least 24 characters long;
	 * shorter or absent ids trigger a fresh registration. For example, a stored 10-character id is
	 * ignored and replaced by the server's new id. Reads prefs, which is assigned only in start.
	 */
	public synchronized RegisterResult register(final String packageName, final String appKey,
			final String appSecret, final String appVersion) throws PushException {
		String clientId = this.prefs.getClientId(appKey, null);
		if (clientId == null) {
			// Second lookup under a generic preference keyed by the app key, used when no client
			// id was stored for it.
			clientId = this.prefs.getPreference(appKey, null);
		}

		if (clientId != null && clientId.length() >= 24) {
			return new RegisterResult(clientId);
		}

		PushEventNames.record(PushEventNames.CONN_REGISTER);

		RegisterResult rs = session.register(packageName, appKey, appSecret, PushConstants.CLIENT_TYPE, appVersion, DeviceInfo.getOsVersion(), DeviceInfo.getDeviceId2(this.appContext), null, DeviceInfo.getModel(), ClientInfo.getClientToken(this.appContext), DeviceInfo.getScreenResolution(this.appContext));
		PushEventNames.record(PushEventNames.CONN_REGISTER_SUCCESS);

		// Stored only after the server call returns; a PushException from register leaves
		// preferences untouched.
		this.prefs.addAppKey(appKey);
		this.prefs.putClientId(appKey, rs.getClientId());
		this.prefs.putPackageName(appKey, packageName);

		return rs;
	}

	/**
	 * Does nothing while a live thread exists; otherwise a new thread is built, so calling start
	 * after shutdown restarts the connection.
	 */
	public synchronized void start(Context context, final ConnectionListener listener) {
		if (this.connThread != null && this.connThread.isAlive())
			return;

		// A new DiagnosticReporter per start; its constructor may upload a crash dump and a
		// diagnostic file immediately.
		DiagnosticReporter service = new DiagnosticReporter(context, this);

		// The connector is initialized only once per process, even across repeated start calls.
		if (!session.isInited()) {
			Map<String, Object> params = MapBuilder.of("debug", PushActions.isDevelopmentMode() ? "true" : "false", "crash_file_path", PushActions.getCrashDumpFilePath());
			session.init(params);
		}

		this.appContext = context;
		this.prefs = PreferencesManager.getInstance(context);

		this.connThread = new ConnectionThread(context, service, session, new ListenerAdapter(this, listener));
		this.connThread.start();
	}

	/**
	 * The client id leaves the logged-in set only after the server logout succeeds; if logout
	 * throws, the id stays and a later login is still skipped.
	 */
	public synchronized void logout(String clientId) throws PushException {
		PushEventNames.record(PushEventNames.CONN_LOGOUT);
		session.logout(clientId);
		PushEventNames.record(PushEventNames.CONN_LOGOUT_SUCCESS);
		loggedInClientIds.remove(clientId);
	}

	/**
	 * Skips the server call when the client id already logged in on the current connection. On
	 * failure the stored client id, package name and generic preference for the app key are
	 * removed, so the next register call requests a new id, and the exception is rethrown.
	 */
	public synchronized void login(String packageName, String appKey, String appSecret, String clientId, String appVersion, long syncTime) throws PushException {
		if (!loggedInClientIds.contains(clientId)) {
			try {
				PushEventNames.record(PushEventNames.CONN_LOGIN);
				session.login(appKey, appSecret, clientId, PushConstants.CLIENT_TYPE, appVersion, syncTime);
				PushEventNames.record(PushEventNames.CONN_LOGIN_SUCCESS);

				this.prefs.addAppKey(appKey);
				this.prefs.putClientId(appKey, clientId);
				this.prefs.putPackageName(appKey, packageName);
				loggedInClientIds.add(clientId);

				failCount.incrementAndGet();
			} catch (PushException pex) {
				this.prefs.removePreference(appKey);

				this.prefs.removeClientId(appKey);
				this.prefs.removePackageName(appKey);
				throw pex;
			}
		} else {
			Logger.info("PushConnService", "App login session existed, (appKey=%s)", appKey);
		}
	}

	/**
	 * Closing the session first lets a blocked receive in the thread end; the stop flag then ends
	 * the loop, and wakeUp cuts short any reconnect wait. Nulling connThread lets a later start
	 * build a new thread.
	 */
	public synchronized void shutdown() {
		if (this.connThread != null) {
			session.close();
			this.connThread.requestStop();

			this.connThread.wakeUp();
			this.connThread = null;
		}
	}

	public boolean isRunning() {
		return this.connThread != null && this.connThread.isAlive();
	}

	public boolean isConnected() {
		return session.isConnected();
	}

	public void heartbeat() {
		session.heartbeat();
	}

	public int getIdleTime() {
		return session.getIdleTime();
	}

	public int getHeartbeatInterval() {
		return session.getHeartbeatInterval();
	}

	public void disconnect() {
		session.close();
	}

	/**
	 * Needs a thread; connThread is null before start and after shutdown.
	 */
	public void wakeConnection() {
		this.connThread.wakeUp();
	}

}
