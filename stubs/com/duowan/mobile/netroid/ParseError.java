package com.duowan.mobile.netroid;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * The server's answer could not be read into the request's result.
 */
public class ParseError extends NetroidError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
