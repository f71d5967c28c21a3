/*
 * An LRU cache of bitmaps keyed by string whose entry sizes are counted in kilobytes, so the
 * maxSize passed in must also be in kilobytes.
 */
package com.unicom.wocloud.wlan_file;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 以KB计算大小的位图缓存
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
	
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Integer division rounds down: a 96×96 ARGB_8888 bitmap of 36864 bytes counts as 36, and
		// any bitmap under 1024 bytes counts as 0.
		int kbOfBitmap = value.getByteCount() / 1024;
		return kbOfBitmap;
	}
}
