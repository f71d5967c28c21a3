package com.unicom.wocloud.utils;

import android.graphics.Bitmap;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.net.SelfImageLoader;
import com.unicom.wocloud.net.WoCloudNetManager;

/**
 * Shows images in NetworkImageViews through the app's image loader (WoCloudNetManager): from the
 * network, from a file on the device or from a drawable resource.
 */
public class ImageLoader {

	/**
	 * Both short forms use the caches (forceUpdate false).
	 */
	public static void loadNetImage(NetworkImageView img, String url) {
		loadNetImage(img, url, false, null);
	}

	public static void loadNetImage(NetworkImageView img, String url, Listener<Bitmap> listener) {
		loadNetImage(img, url, false, listener);
	}

	/**
	 * forceUpdate loads the url again past the caches; the listener (may be null) hears the
	 * network load.
	 */
	public static void loadNetImage(NetworkImageView img, String url, boolean forceUpdate,
			Listener<Bitmap> listener) {
		WoCloudNetManager.getInstance().loadImage(img, url, forceUpdate, listener);
	}

	public static void loadSdcardImage(NetworkImageView img, String path) {
		// The prefix tells SelfImageLoader where to read from; the path is appended as it stands.
		WoCloudNetManager.getInstance().loadImage(img, SelfImageLoader.RES_SDCARD + path);
	}

	public static void loadDrawableImage(NetworkImageView img, int resId) {
		// The resource id goes into the key as its decimal text.
		WoCloudNetManager.getInstance().loadImage(img, SelfImageLoader.RES_DRAWABLE + resId);
	}
}
