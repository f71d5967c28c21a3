package com.duowan.mobile.netroid.cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.duowan.mobile.netroid.NetworkResponse;

import java.io.File;
import java.util.HashMap;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Keeps answers on disk until they expire, in Volley's DiskBasedCache (served), which also keeps
 * the folder under its size limit.
 */
public class DiskCache {

    private static final String CHARSET = "charset";

    private final DiskBasedCache cache;
    private boolean initialized;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
        cache = new DiskBasedCache(rootDirectory, maxCacheSizeInBytes);
    }

    /** The stored answer for the key, or null when there is none or it has expired. */
    public synchronized NetworkResponse get(String key) {
        Cache.Entry entry = open().get(key);
        if (entry == null || entry.isExpired()) {
            return null;
        }
        return new NetworkResponse(200, entry.data, entry.responseHeaders.get(CHARSET));
    }

    public synchronized void put(String key, NetworkResponse response, long expireMs) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.ttl = System.currentTimeMillis() + expireMs;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = new HashMap<String, String>();
        if (response.charset != null) {
            entry.responseHeaders.put(CHARSET, response.charset);
        }
        open().put(key, entry);
    }

    private DiskBasedCache open() {
        if (!initialized) {
            cache.initialize();
            initialized = true;
        }
        return cache;
    }
}
