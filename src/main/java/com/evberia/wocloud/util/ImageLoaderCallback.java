package com.evberia.wocloud.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What ImageLoader tells the one who asked for a picture: the picture's path (also its cache key),
 * the view it is for, and the stages of its loading (the last two on the main thread).
 */
public interface ImageLoaderCallback {

	/**
	 * Also the memory cache key. A null path is never cached.
	 */
	String path();

	ImageView container();

	void onPreLoad(String path);

	void onLoadStarted(String path);

	/**
	 * count is the total length (-1 when unknown), current the bytes so far. Called on a pool
	 * thread.
	 */
	void onLoading(String path, long count, long current);

	void onLoadCompleted(String path, Bitmap bitmap);

	void onLoadFailed(String path, Bitmap bitmap);
}
