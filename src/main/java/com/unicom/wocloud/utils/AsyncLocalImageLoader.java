package com.unicom.wocloud.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.unicom.wocloud.event.ImageCallback;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pictures on the phone, decoded small (about a grid cell) off the main thread and kept while
 * memory allows.
 */
public class AsyncLocalImageLoader {

	/**
	 * Decode target in pixels for each side. Sampling stays a power of two, so both sides of a
	 * large picture stay at or above 160.
	 */
	private static final int SIZE = 160;

	/**
	 * Soft references let the collector drop pictures under memory pressure; a cleared entry
	 * counts as absent and is decoded again. The map is locked on itself because the worker thread
	 * writes it.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * One thread decodes in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The picture at path if it is already decoded; else null, and the callback gets it on the
	 * main thread once decoded (nothing when the file can't be decoded).
	 */
	public Drawable loadDrawable(final String path, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(path);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Calls for the same path before its decode finishes each queue their own decode and
		// callback.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageUtil.decodeBitmapFromFileWithWH(path, SIZE, SIZE);
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(bitmap);
				synchronized (imageCache) {
					imageCache.put(path, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, path);
					}
				});
			}
		});
		return null;
	}
}
