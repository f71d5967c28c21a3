package com.duowan.mobile.netroid;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * A failed request; networkResponse holds the server's answer when there was one.
 */
public class NetroidError extends Exception {

    public final NetworkResponse networkResponse;

    public NetroidError(NetworkResponse response) {
        super(response == null ? null : "HTTP status " + response.statusCode);
        networkResponse = response;
    }

    public NetroidError(String message) {
        super(message);
        networkResponse = null;
    }

    public NetroidError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
