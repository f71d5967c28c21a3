package com.duowan.mobile.netroid;

import org.apache.http.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * One HTTP request: method, URL, headers, body, retry policy, cache rules and the listener that
 * hears its outcome. A subclass reads the answer in parseNetworkResponse; one that overrides
 * perform() answers by itself without the network.
 */
public abstract class Request<T> {

    /** The HTTP methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /** How urgent a request is. */
    public enum Priority {
        /**
         * Netroid also has LOW, HIGH and IMMEDIATE, but this stub has only NORMAL and ignores
         * priority.
         */
        NORMAL
    }

    private final int method;
    private final String url;
    private final Map<String, String> headers = new HashMap<String, String>();
    private Listener<T> listener;
    private Object tag;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    private boolean forceUpdate;
    private long cacheExpireMs;
    private volatile boolean canceled;
    private RequestQueue queue;

    public Request(int method, String url, Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Names the request; the URL unless a subclass knows better. */
    public String getId() {
        return url;
    }

    public Listener<T> getListener() {
        return listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void addHeader(String name, String value) {
        synchronized (headers) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        synchronized (headers) {
            return new HashMap<String, String>(headers);
        }
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /** True: skip the disk cache and fetch anew (the answer is still stored). */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** Keeps a successful GET answer in the disk cache for this long. */
    public void setCacheExpireTime(TimeUnit unit, long amount) {
        cacheExpireMs = unit.toMillis(amount);
    }

    long getCacheExpireMs() {
        return cacheExpireMs;
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Called on the worker thread just before the request is performed. */
    public void prepare() {
    }

    /** An answer made without the network, or null to go to the cache and the network. */
    public NetworkResponse perform() throws NetroidError {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Reads the body of an answer with the given status; a subclass may stream it elsewhere. */
    public byte[] handleResponseBody(int statusCode, InputStream content, int contentLength) throws IOException {
        return NetworkResponse.readAll(content);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    void setRequestQueue(RequestQueue queue) {
        this.queue = queue;
    }

    /** Hands the answer's headers to the listener on the main thread. */
    public void deliverResponseHeaders(final Header[] responseHeaders) {
        final Listener<T> l = listener;
        if (l != null && queue != null) {
            queue.post(new Runnable() {
                @Override
                public void run() {
                    l.onResponseHeaders(responseHeaders);
                }
            });
        }
    }

    /** Asks the listener (on this thread) whether to retry, then tells it on the main thread. */
    public boolean deliverRetry(final String message) {
        final Listener<T> l = listener;
        if (l == null) {
            return true;
        }
        if (!l.onRetrySync(this, message)) {
            return false;
        }
        if (queue != null) {
            queue.post(new Runnable() {
                @Override
                public void run() {
                    l.onRetry(Request.this, message);
                }
            });
        }
        return true;
    }

    protected void deliverProgress(final long total, final long done) {
        final Listener<T> l = listener;
        if (l != null && queue != null) {
            queue.post(new Runnable() {
                @Override
                public void run() {
                    l.onProgressChange(total, done);
                }
            });
        }
    }
}
