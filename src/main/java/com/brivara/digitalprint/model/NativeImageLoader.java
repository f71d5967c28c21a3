/*
 * Every public load method goes through load. It either answers from the memory cache or hands the
 * work to a pool of three threads. A worker downloads or opens the file, decodes it down-sampled,
 * caches the bitmap under its path and posts the answer back through the main-looper handler. The
 * two callback interfaces differ only in whether the caller's index is echoed back. The singleton
 * shares one cache and one pool among all callers.
 */
package com.brivara.digitalprint.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread and answers on it, with null when loading failed. Pictures
 * from the network are kept as files in PPtakeManager's image folder, named by the MD5 of their
 * address plus ".jpg" (as ImageUtils looks them up), and decoded no larger than MAX_SIDE; decoded
 * bitmaps stay in a memory cache until createNewCache.
 */
public class NativeImageLoader {

	public static final String TAG = NativeImageLoader.class.getSimpleName();
	/**
	 * Longest side in pixels a decoded picture may keep; decode halves it until it fits.
	 */
	private static final int MAX_SIDE = 1600;

	public interface NativeImageCallBack {
		public void onImageLoader(Bitmap bitmap, String path);
	}

	public interface WoyunImageCallBack {
		public void onImageLoader(Bitmap bitmap, String path, int index);
	}

	private static NativeImageLoader instance;
	/**
	 * At most three pictures load at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> memoryCache;

	private NativeImageLoader() {
		createNewCache();
	}

	public static synchronized NativeImageLoader getInstance() {
		if (instance == null) {
			instance = new NativeImageLoader();
		}
		return instance;
	}

	/** Drops every decoded bitmap. */
	public void createNewCache() {
		// An eighth of the heap the VM may use, in KB; a 256 MB limit gives 32768. sizeOf also
		// counts in KB, so both sides of the limit use the same unit.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/** A picture from the network, or from this device when path is a file path. */
	public void loadNetworkImage(final String path, final NativeImageCallBack callBack) {
		load(path, null, new Answer() {
			@Override
			public void give(Bitmap bitmap) {
				callBack.onImageLoader(bitmap, path);
			}
		});
	}

	/** A picture on this device. */
	public void loadNativePreviewImage(final String path, final NativeImageCallBack callBack) {
		load(path, null, new Answer() {
			@Override
			public void give(Bitmap bitmap) {
				callBack.onImageLoader(bitmap, path);
			}
		});
	}

	/** A picture in the host's cloud, fetched with the host's token. */
	public void loadWoCloudImage(final String path, String token, final int index, final WoyunImageCallBack callBack) {
		load(path, token, new Answer() {
			@Override
			public void give(Bitmap bitmap) {
				callBack.onImageLoader(bitmap, path, index);
			}
		});
	}

	private interface Answer {
		void give(Bitmap bitmap);
	}

	private void load(final String path, final String token, final Answer answer) {
		// The cache is keyed by the path string as given. A null path skips it and fails in the
		// worker with a null answer. A hit is still posted, so callbacks always run later on the
		// main thread.
		Bitmap cached = path == null ? null : memoryCache.get(path);
		// A bitmap recycled elsewhere is not handed out; it is loaded again and the new one
		// replaces the stale entry.
		if (cached != null && !cached.isRecycled()) {
			post(answer, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = isNetwork(path) ? download(path, token) : new File(path);
					bitmap = decode(file);
					if (bitmap != null) {
						memoryCache.put(path, bitmap);
					}
				} catch (IOException e) {
					// Both I/O and runtime failures, such as a null path, are only logged, and the
					// callback still fires with null.
					PPtakeLog.e(TAG, path + " : " + e);
				} catch (RuntimeException e) {
					PPtakeLog.e(TAG, path + " : " + e);
				}
				post(answer, bitmap);
			}
		});
	}

	private void post(final Answer answer, final Bitmap bitmap) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				answer.give(bitmap);
			}
		});
	}

	private static boolean isNetwork(String path) {
		return path.startsWith("http://") || path.startsWith("https://");
	}

	private static File download(String url, String token) throws IOException {
		File parent = PPtakeManager.getInstance().getImageParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		File file = new File(parent, StringUtils.getMd5Password(url) + ".jpg");
		// A non-empty file from an earlier download is reused without contacting the server; an
		// empty one is fetched again.
		if (file.exists() && file.length() > 0) {
			return file;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (token != null && token.length() > 0) {
				conn.setRequestProperty("token", token);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Bytes go to a .part file and are renamed only after the whole body is read, so an
			// interrupted download is not left under the final name that the check above would
			// accept.
			File part = new File(parent, file.getName() + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) {
				throw new IOException("cannot keep " + file);
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap decode(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// A file that is not a readable image yields no bounds, and the loader answers null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// A 5000x3000 picture gives 5000, then 2500, then 1250 at sample 4, which fits, so it
		// decodes at about 1250x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// New options turn inJustDecodeBounds off so the real pixels are decoded.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
