package com.duowan.mobile.netroid;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * The server refused the request's credentials (401 or 403), or a request could not supply them.
 */
public class AuthFailureError extends NetroidError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
