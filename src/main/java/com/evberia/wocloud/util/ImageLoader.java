package com.evberia.wocloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.net.WoCloudNetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older screens' picture loader: local pictures and the cloud's thumbnails are decoded on a
 * small thread pool, kept in a memory cache by their path (and, when asked, on disk in the cache
 * folder), and handed to an ImageLoaderCallback on the main thread. Also the friends' avatars
 * (files face/&lt;id&gt;_&lt;type&gt;) and small static helpers to show a resource or a local file.
 */
public class ImageLoader {

	/** Longest side of a picture decoded for a list or grid cell. */
	private static final int THUMBNAIL_SIZE = 200;
	/** Longest side of a picture decoded for a full-screen preview. */
	private static final int PREVIEW_SIZE = 1024;

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * At most three decodes or downloads run at once; the rest wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		// An eighth of the heap, counted in KB to match sizeOf: a 256 MB heap gives 32768 KB.
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// In KB, like the limit: a 200×150 ARGB_8888 picture is 120000 bytes, counted as
				// 117.
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** A local picture (the callback's path) as a thumbnail. */
	public void loadImage(Context context, ImageLoaderCallback callback, boolean diskCacheFlag) {
		loadImage(context, callback, diskCacheFlag, null);
	}

	/**
	 * The callback's picture: a local file when meta is null, else the cloud file of meta (its
	 * view url, or its url), kept in the disk cache when diskCacheFlag is set.
	 */
	public void loadImage(final Context context, final ImageLoaderCallback callback,
			final boolean diskCacheFlag, final MediaMeta meta) {
		final String key = callback.path();
		// A null path is never looked up or cached. A recycled picture is loaded again rather than
		// shown.
		Bitmap cached = key == null ? null : memoryCache.get(key);
		if (cached != null && !cached.isRecycled()) {
			// A hit calls back at once on the caller's thread, with no onPreLoad or onLoadStarted.
			callback.onLoadCompleted(key, cached);
			return;
		}
		callback.onPreLoad(key);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// onLoadStarted and onLoading run on a pool thread, not the main thread.
				callback.onLoadStarted(key);
				Bitmap bitmap = null;
				try {
					if (meta == null) {
						bitmap = decodeFile(key, THUMBNAIL_SIZE);
					} else {
						bitmap = loadRemote(context, meta, diskCacheFlag, callback);
					}
				} catch (IOException e) {
					LogUtil.logger(e);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.onLoadFailed(key, null);
						} else {
							if (key != null) {
								memoryCache.put(key, result);
							}
							callback.onLoadCompleted(key, result);
						}
					}
				});
			}
		});
	}

	private Bitmap loadRemote(Context context, MediaMeta meta, boolean diskCacheFlag,
			ImageLoaderCallback callback) throws IOException {
		// The view url comes first; with neither url the load fails.
		String url = TextUtils.isEmpty(meta.getViewurl()) ? meta.getUrl() : meta.getViewurl();
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Named by the MD5 of the url, so the same url always finds the same file.
		File file = new File(cacheDir(context), md5(url));
		if (!diskCacheFlag || !file.exists()) {
			// Written under .part and renamed only when complete, so a broken download never looks
			// cached. Without diskCacheFlag the file is fetched each time and deleted after
			// decoding.
			File part = new File(file.getPath() + ".part");
			if (!download(url, part, callback) || !part.renameTo(file)) {
				part.delete();
				return null;
			}
		}
		// Cloud pictures are decoded at preview size, even for a list cell.
		Bitmap bitmap = decodeFile(file.getPath(), PREVIEW_SIZE);
		if (!diskCacheFlag) {
			file.delete();
		}
		return bitmap;
	}

	/** Drops a picture from the memory cache (the view that showed it is gone). */
	public void removeImageCache(String path) {
		if (path != null) {
			memoryCache.remove(path);
		}
	}

	/** Lets the pictures held in memory go (they are read again from disk or the server). */
	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	/** Empties the memory cache and the pictures kept on disk. */
	public void clean() {
		clearMemoryCache();
		// Only the files directly in the cache folder go; the avatars under the files folder's
		// face are kept.
		File[] files = cacheDir(WoCloudApplication.i()).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** A thumbnail of a local picture, or null when it can't be read. */
	public Bitmap loadSDCardBitmapThumbnail(String localPath) {
		// Runs on the caller's thread. loadImage caches local pictures under the same path, so
		// each finds the other's picture.
		Bitmap cached = memoryCache.get(localPath);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		Bitmap bitmap = decodeFile(localPath, THUMBNAIL_SIZE);
		if (bitmap != null) {
			memoryCache.put(localPath, bitmap);
		}
		return bitmap;
	}

	/**
	 * The avatar of a friend stored on this device (faceType "1": small, "2": big), shown on the
	 * view when there is one; null when it has not been downloaded.
	 */
	public Bitmap getUserLogo(ImageView view, FrdFaceBean faceBean, String faceType) {
		if (faceBean == null || TextUtils.isEmpty(faceBean.getFrdId())) {
			return null;
		}
		Bitmap bitmap = loadSDCardBitmapThumbnail(faceFile(faceBean, faceType).getPath());
		if (bitmap != null && view != null) {
			view.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	/** Downloads a friend's avatar (its small or big thumbnail) to this device. */
	public boolean downloadUserLogo(FrdFaceBean faceBean, String faceType) {
		// "2" takes the big thumbnail, anything else the small one; a path not starting with http
		// is put after the media server address.
		String path = "2".equals(faceType) ? faceBean.getBigThumbnail() : faceBean.getSmallThumbnail();
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		String url = path.startsWith("http") ? path : faceBean.getMediaServerUrl() + path;
		File file = faceFile(faceBean, faceType);
		File part = new File(file.getPath() + ".part");
		try {
			if (download(url, part, null) && part.renameTo(file)) {
				// The old avatar leaves the cache, so the next getUserLogo reads the new file.
				memoryCache.remove(file.getPath());
				return true;
			}
		} catch (IOException e) {
			LogUtil.logger(e);
		}
		part.delete();
		return false;
	}

	/** Shows a picture made here (e.g. a downloaded picture code), keeping it under the view's tag. */
	public void putBitmapToCacheAndDisplay(Bitmap bitmap, ImageView view) {
		if (bitmap == null || view == null) {
			return;
		}
		if (view.getTag() != null) {
			memoryCache.put(view.getTag().toString(), bitmap);
		}
		view.setImageBitmap(bitmap);
	}

	/** The picture with its corners rounded by the given radius (in pixels). */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps the cut corners transparent. The rounded rect is drawn first, and SRC_IN
		// then keeps the picture's pixels only where the rect lies. The input bitmap is left as it
		// is.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Shows a resource (a picture or a drawable such as a selector) on the view. */
	public static void loadLoaclImage(ImageView view, int resId) {
		if (view != null) {
			view.setImageResource(resId);
		}
	}

	/**
	 * Shows a resource on the view: a picture resource decoded at the view's size, any other
	 * drawable (a selector) as it is.
	 */
	public static void decodeResource(ImageView view, int resId) {
		if (view == null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This is a bounds-only pass. A drawable that is not a picture, such as a selector, gives
		// no width.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(view.getResources(), resId, options);
		if (options.outWidth <= 0) {
			view.setImageResource(resId);
			return;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight,
				Math.max(view.getWidth(), view.getHeight()));
		view.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), resId, options));
	}

	/**
	 * Decodes a local picture for the view (a thumbnail, or near full size when large is set) and
	 * shows it; gives the picture, or null when the file can't be read.
	 */
	public static Bitmap decodeFromPath(ImageView view, String path, boolean large) {
		Bitmap bitmap = decodeFile(path, large ? PREVIEW_SIZE : THUMBNAIL_SIZE);
		if (bitmap != null && view != null) {
			view.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	public static void setImageBitmap(ImageView view, Bitmap bitmap) {
		if (view != null && bitmap != null && !bitmap.isRecycled()) {
			view.setImageBitmap(bitmap);
		}
	}

	private static Bitmap decodeFile(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		// Paths may carry a "local:" prefix, which is not part of the file's name.
		if (path.startsWith("local:")) {
			path = path.substring("local:".length());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// No bounds: the file is missing or is not a picture.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
		return BitmapFactory.decodeFile(path, options);
	}

	/** The power of two that brings the longer side down to maxSide or just above it. */
	static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		if (maxSide <= 0) {
			return sample;
		}
		int longer = Math.max(width, height);
		// 4000×3000 at 1024: 2000 ≥ 1024, then 1000 < 1024, so 2 (longer side 2000). At 200 it
		// gives 16 (longer side 250).
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		return sample;
	}

	/** Fetches a cloud file with the user's token and session into the given file. */
	private static boolean download(String url, File to, ImageLoaderCallback callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect, 30 s allowed between reads.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		String token = WoCloudNetManager.getInstance().getAccessToken();
		if (!TextUtils.isEmpty(token)) {
			conn.setRequestProperty("access-token", token);
		}
		String session = WoCloudNetManager.getInstance().getJsessionId();
		if (session != null) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + session);
		}
		try {
			// Any answer outside 2xx fails before the file is created.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			// This is -1 when the server gives no length, and onLoading then gets -1 as the total.
			long total = conn.getContentLength();
			to.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[16 * 1024];
				long done = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (callback != null) {
						callback.onLoading(callback.path(), total, done);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}

	private static File cacheDir(Context context) {
		// Under the app's cache folder, which the system may empty; a missing file is downloaded
		// again.
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private static File faceFile(FrdFaceBean faceBean, String faceType) {
		File dir = new File(WoCloudApplication.i().getFilesDir(), "face");
		dir.mkdirs();
		return new File(dir, faceBean.getFrdId() + "_" + faceType);
	}

	private static String md5(String text) {
		try {
			// Gives 32 lowercase hex characters. Java always provides MD5 and UTF-8, so the catch
			// is not reached in practice.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
