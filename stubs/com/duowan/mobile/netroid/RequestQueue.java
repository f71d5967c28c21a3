/*
 * Runs each added request on a pool of daemon worker threads. A request cancelled before it runs
 * gets onCancel; otherwise its own perform() answer is used first, then a disk-cache entry for a
 * GET with a cache expiry unless force update is set, then the network, whose 2xx answers to such
 * GETs are stored. Each listener call is posted to the main looper, and onFinish is posted after
 * success, error or cancel.
 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Runs requests on a pool of worker threads: a request that performs itself answers at once,
 * a GET with a cache expiry is answered from the disk cache while fresh, anything else goes to
 * the network. Its listener hears each step on the main thread.
 */
public class RequestQueue {

    /** Picks the requests to cancel. */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Network network;
    private final int poolSize;
    private final DiskCache diskCache;
    private final Set<Request<?>> current = new HashSet<Request<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public RequestQueue(Network network, int poolSize, DiskCache diskCache) {
        this.network = network;
        this.poolSize = poolSize;
        this.diskCache = diskCache;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(poolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "netroid-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public <T> Request<T> add(final Request<T> request) {
        request.setRequestQueue(this);
        synchronized (current) {
            current.add(request);
        }
        final Listener<T> listener = request.getListener();
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPreExecute();
                }
            });
        }
        start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private <T> void dispatch(final Request<T> request) {
        final Listener<T> listener = request.getListener();
        try {
            if (request.isCanceled()) {
                deliverCancel(listener);
                return;
            }
            request.prepare();
            NetworkResponse response = request.perform();
            if (response == null) {
                response = fromCache(request, listener);
            }
            if (response == null) {
                if (listener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNetworking();
                        }
                    });
                }
                response = network.performRequest(request);
                toCache(request, response);
            }
            final Response<T> parsed = request.parseNetworkResponse(response);
            if (request.isCanceled()) {
                deliverCancel(listener);
            } else if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (parsed.isSuccess()) {
                            listener.onSuccess(parsed.result);
                        } else {
                            listener.onError(parsed.errorDetail);
                        }
                    }
                });
            }
        } catch (NetroidError error) {
            deliverError(request, listener, error);
        } catch (RuntimeException e) {
            deliverError(request, listener, new NetroidError(e));
        } finally {
            synchronized (current) {
                current.remove(request);
            }
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        }
    }

    private <T> NetworkResponse fromCache(Request<T> request, final Listener<T> listener) {
        if (!cacheable(request) || request.isForceUpdate()) {
            return null;
        }
        NetworkResponse cached = diskCache.get(request.getUrl());
        if (cached != null && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUsedCache();
                }
            });
        }
        return cached;
    }

    private void toCache(Request<?> request, NetworkResponse response) {
        if (cacheable(request) && response.statusCode >= 200 && response.statusCode < 300) {
            diskCache.put(request.getUrl(), response, request.getCacheExpireMs());
        }
    }

    private boolean cacheable(Request<?> request) {
        return diskCache != null && request.getMethod() == Request.Method.GET && request.getCacheExpireMs() > 0;
    }

    private <T> void deliverError(Request<T> request, final Listener<T> listener, final NetroidError error) {
        if (request.isCanceled()) {
            deliverCancel(listener);
        } else if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    private void deliverCancel(final Listener<?> listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }
}
