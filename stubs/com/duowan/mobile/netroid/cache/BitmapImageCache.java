package com.duowan.mobile.netroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.duowan.mobile.netroid.toolbox.ImageLoader;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Keeps decoded images in memory, least recently used first out, up to a size in bytes.
 */
public class BitmapImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapImageCache(int maxSizeInBytes) {
        super(maxSizeInBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
