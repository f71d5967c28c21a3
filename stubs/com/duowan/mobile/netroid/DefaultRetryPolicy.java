package com.duowan.mobile.netroid;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * How long each attempt may take and how often a request is tried again: each retry multiplies
 * the timeout by the backoff multiplier (1.0 keeps it).
 */
public class DefaultRetryPolicy {

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts a retry, or throws the error when no retry is left. */
    public void retry(NetroidError error) throws NetroidError {
        currentRetryCount++;
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
        // Netroid adds timeout times multiplier per retry, whereas here 1.0 keeps the timeout.
        currentTimeoutMs = (int) (currentTimeoutMs * backoffMultiplier);
    }
}
