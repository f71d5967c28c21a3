package com.duowan.mobile.netroid;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Sends a request over the network and brings back the answer.
 */
public interface Network {

    NetworkResponse performRequest(Request<?> request) throws NetroidError;
}
