/*
 * Wraps the app's listener for ConnectionThread. On connection errors and on reconnects it clears
 * the service's logged-in client ids so later login calls reach the server again, and it tags each
 * message with the package name stored for its app key, or an empty string, before forwarding.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushMessage;

public class ListenerAdapter implements ConnectionListener {

	final ConnectionService service;
	private ConnectionListener listener;

	public ListenerAdapter(ConnectionService service, ConnectionListener listener) {
		this.service = service;
		this.listener = listener;
	}

	public void onConnectionError(PushConnector session) {
		service.loggedInClientIds.clear();
		listener.onConnectionError(session);
	}

	public void onMessageReceived(PushMessage message) {
		// Reads service.prefs, which start assigns before the thread is launched.
		message.setTag(service.prefs.getPackageName(message.getAppKey(), ""));

		listener.onMessageReceived(message);
	}

	public void onConnectionClosed(PushConnector session) {
		service.loggedInClientIds.clear();
		listener.onConnectionClosed(session);
	}
}
