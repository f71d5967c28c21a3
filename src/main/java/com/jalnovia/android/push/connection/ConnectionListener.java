/*
 * Callbacks the connection thread invokes: error when it finds the connector disconnected, message
 * for each push received, closed right after a reconnect succeeds.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.PushConnector;
import com.jalnovia.android.push.net.PushMessage;

public interface ConnectionListener {

	void onConnectionError(PushConnector session);

	void onMessageReceived(PushMessage message);

	void onConnectionClosed(PushConnector session);
}
