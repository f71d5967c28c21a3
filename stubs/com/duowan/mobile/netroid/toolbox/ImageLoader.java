package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.ImageRequest;

import org.apache.http.Header;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Loads images through the request queue, keeping decoded ones in a memory cache. A subclass may
 * build its own request for a URL (for instance one that reads a local file).
 */
public class ImageLoader {

    /** Keeps decoded images in memory. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    private final RequestQueue queue;
    private final ImageCache cache;
    private boolean forceUpdate;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public ImageRequest buildRequest(String requestUrl, int maxWidth, int maxHeight) {
        ImageRequest request = new ImageRequest(requestUrl, maxWidth, maxHeight);
        request.setForceUpdate(forceUpdate);
        return request;
    }

    /**
     * Loads an image for the listener: from the memory cache at once unless the request is forced,
     * else through the queue. The request's own listener hears the load too. Returns the request
     * that was queued, or null when the cache answered.
     */
    public ImageRequest get(String requestUrl, Listener<Bitmap> listener, int maxWidth, int maxHeight,
                            boolean force) {
        String key = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        ImageRequest request = buildRequest(requestUrl, maxWidth, maxHeight);
        if (force) {
            request.setForceUpdate(true);
        }
        if (!request.isForceUpdate()) {
            Bitmap cached = cache.getBitmap(key);
            if (cached != null) {
                if (request.getListener() != null) {
                    request.getListener().onSuccess(cached);
                }
                listener.onSuccess(cached);
                return null;
            }
        }
        request.setListener(new Fanout(request.getListener(), listener, cache, key));
        queue.add(request);
        return request;
    }

    /** Hands every step of a load to both listeners and caches the image it brings. */
    private static class Fanout extends Listener<Bitmap> {
        private final Listener<Bitmap> first;
        private final Listener<Bitmap> second;
        private final ImageCache cache;
        private final String key;

        Fanout(Listener<Bitmap> first, Listener<Bitmap> second, ImageCache cache, String key) {
            this.first = first;
            this.second = second;
            this.cache = cache;
            this.key = key;
        }

        @Override
        public void onPreExecute() {
            if (first != null) first.onPreExecute();
            second.onPreExecute();
        }

        @Override
        public void onNetworking() {
            if (first != null) first.onNetworking();
            second.onNetworking();
        }

        @Override
        public void onUsedCache() {
            if (first != null) first.onUsedCache();
            second.onUsedCache();
        }

        @Override
        public void onResponseHeaders(Header[] headers) {
            if (first != null) first.onResponseHeaders(headers);
            second.onResponseHeaders(headers);
        }

        @Override
        public boolean onRetrySync(Request<?> request, String message) {
            boolean retry = first == null || first.onRetrySync(request, message);
            return second.onRetrySync(request, message) && retry;
        }

        @Override
        public void onRetry(Request<?> request, String message) {
            if (first != null) first.onRetry(request, message);
            second.onRetry(request, message);
        }

        @Override
        public void onSuccess(Bitmap response) {
            cache.putBitmap(key, response);
            if (first != null) first.onSuccess(response);
            second.onSuccess(response);
        }

        @Override
        public void onError(NetroidError error) {
            if (first != null) first.onError(error);
            second.onError(error);
        }

        @Override
        public void onCancel() {
            if (first != null) first.onCancel();
            second.onCancel();
        }

        @Override
        public void onFinish() {
            if (first != null) first.onFinish();
            second.onFinish();
        }
    }
}
