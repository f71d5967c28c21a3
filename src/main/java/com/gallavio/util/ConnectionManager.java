package com.gallavio.util;

import com.gallavio.platform.HttpConnectionAdapter;

import java.io.IOException;

/**
 * Opens the framework's HTTP connections.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * Synchronized so that threads racing on the first call still get one instance.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * @param extras the caller's notes on the connection (a test item, "wrapper"); not used to
     *               open it
     */
    public HttpConnectionAdapter openHttpConnection(String url, String extras) throws IOException {
        // Each call opens a new adapter; extras never reaches it.
        return HttpConnectionAdapter.open(url);
    }
}
