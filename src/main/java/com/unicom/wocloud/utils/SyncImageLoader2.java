/*
 * Loads bitmaps for list-style views on background threads, decoding local files through PicUtil
 * and keeping them in a static map of soft references keyed by path. Each public loadImage call
 * starts a thread that waits on a shared monitor while loading is locked. The thread then filters
 * by item index against the load window, and checks the cache before decoding the file. Results
 * and errors reach the listener through the handler, on the thread that created the instance.
 * Sample size and target dimensions are static, so the last four-argument constructor call sets
 * them for every instance.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class SyncImageLoader2 {

	public static Context context;
	/**
	 * Shared by all instances and locked on itself around each update.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	static int inSampleSize = 2;
	static int Width;
	static int Height;
	private Object lock = new Object();
	/**
	 * When false, new loader threads wait on lock and posted callbacks are skipped.
	 */
	private boolean mAllowLoad = true;
	/**
	 * Lets any index load before a window is set; lock() clears it and only restore() sets it
	 * again.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	final Handler handler = new Handler();
	

	
	public SyncImageLoader2() {
	}
	
	public SyncImageLoader2(Context c) {
		context = c;
	}
	
	public SyncImageLoader2(Context c,int pInSampleSize,int pWidth,int pHeight) {
		context = c;
		inSampleSize = pInSampleSize;
		Width = pWidth;
		Height = pHeight;
	}

	/**
	 * A live cached bitmap for the URL is recycled and replaced by a compressed copy of the new
	 * one. A cleared or recycled entry takes the new bitmap as is. When the URL is not cached, the
	 * given bitmap is recycled and nothing is stored.
	 */
	public void addImage(String pUrl, Bitmap pBitmap) {
		synchronized (imageCache) {
		if ((imageCache.size()>0) && (imageCache.containsKey(pUrl))) {
			SoftReference<Bitmap> softReference = imageCache.get(pUrl);
			if (softReference != null) {
				Bitmap d = softReference.get();
				if ((d == null) || (d.isRecycled())) {
					imageCache.put(pUrl,new SoftReference<Bitmap>(pBitmap));
				} else {
					d.recycle();
					softReference.clear();
					imageCache.remove(pUrl);
					imageCache.put(pUrl,new SoftReference<Bitmap>(PicUtil.compressImage(pBitmap)));										
				}
			}
		} else {
			if ((pBitmap != null) && (!pBitmap.isRecycled())) {
				pBitmap.recycle();
			}			
		}
		}
	}

	/**
	 * Recycles every live cached bitmap before emptying the map, so views still holding those
	 * bitmaps must not draw them afterwards.
	 */
	public void clearCache() {
		SoftReference<Bitmap> softReference;
		if (imageCache.size()>0) {
			synchronized (imageCache) {
			Iterator<String> ite = imageCache.keySet().iterator();
			Object key;
			while (ite.hasNext()) {
				key = ite.next();
				softReference = imageCache.get(key);
				if (softReference != null) {
					Bitmap d = softReference.get();
					if ((d != null) && (!d.isRecycled())) {
						d.recycle();					
					}
					softReference.clear();
				}	
			}
			imageCache.clear();
			}
		}			
	}
	
	/**
	 * A reversed range such as (10, 5) is ignored and the previous window is kept.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * Wakes every waiting loader; since firstLoad stays false, they load only indices inside the
	 * window or below 10.
	 */
	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void loadImage(Integer t, String imageUrl,
			OnImageLoadListener listener,String author,ImageView pResID) {
		loadImage(t, imageUrl, listener,author, pResID, false);
	}

	public void loadImage(Integer t, String imageUrl,
			OnImageLoadListener listener, String author,ImageView pResID,
			boolean pIsDownload) {
		final OnImageLoadListener mListener = listener;
		final String mImageUrl = imageUrl;
		final Integer mt = t;
		final String author1 = author;
		// The image tag or "resource" must occur after the first character; otherwise the error
		// callback fires at once unless this is a download.
		if ((mImageUrl.indexOf(Utils.ImgPathTag) <= 0) && (mImageUrl.indexOf("resource") <= 0)) {
			if (!pIsDownload) {
				mListener.onError(mt,pResID);
			}
			return;
		}
		final ImageView pResID1 = pResID;
		new Thread(new Runnable() {
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Negative indices skip the window check and always load.
				if (mt.intValue() < 0) {
					loadImage(mImageUrl, mt, mListener,author1, pResID1,pIsDownload);
				} else {
					boolean isExcute = false;
					if (mAllowLoad && firstLoad) {
						loadImage(mImageUrl, mt, mListener,author1, pResID1,pIsDownload);
						isExcute = true;
					}

					// With window 5..15 and firstLoad false, index 12 loads, 3 loads through the
					// below-10 rule, and 20 is dropped without any callback.
					if (mAllowLoad && mt.intValue() <= mStopLoadLimit
							&& mt.intValue() >= mStartLoadLimit && !isExcute) {
						loadImage(mImageUrl, mt, mListener,author1, pResID1,pIsDownload);
					} else if (mAllowLoad && mt.intValue() < 10 && !isExcute) {
						loadImage(mImageUrl, mt, mListener,author1, pResID1,pIsDownload);
					}
				}
			}
		}).start();
	}

	private void loadImage(String mImageUrl, Integer mt,
			OnImageLoadListener mListener,String author,ImageView pResID) {
		loadImage(mImageUrl, mt, mListener,author,pResID, false);
	}
	
	private String getKey(String pUrl) {
		return pUrl;
	}

	/**
	 * Serves from cache unless downloading; a cleared soft reference is removed so the file is
	 * decoded again.
	 */
	private void loadImage(final String mImageUrl, final Integer mt,
			final OnImageLoadListener mListener,final String author,
			final ImageView pResID,
			boolean pIsDownload) {
		String key = getKey(mImageUrl);
		SoftReference<Bitmap> softReference;
		boolean isNull = true;

		// 如果缓存过就会从缓存中取出数据
		synchronized (imageCache) {
		if (!pIsDownload && imageCache.containsKey(key)) {
			softReference = imageCache.get(key);
			if (softReference != null) {
				final Bitmap d = softReference.get();
				if (d != null) {
					isNull = false;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mAllowLoad) {
								mListener.onImageLoad(mt, d,pResID);
							}
						}
					});
				}else {
					imageCache.remove(key);
				}
			}
		}
		}
		if (isNull) {
			// 从本地文件取出数据
			try {
				final Bitmap tempBitmap1 = loadImageFromUrl(mImageUrl,author,pIsDownload);
				if (tempBitmap1 != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mAllowLoad) {
								mListener.onImageLoad(mt, tempBitmap1,pResID);
							}
						}
					});
				}
			} catch (IOException e) {	
			}

		}
	}
	
	private void loadDefaultImg(Integer mt,final OnImageLoadListener mListener,ImageView pResID) {
		final Integer t = mt;
		final ImageView pResID1 = pResID;
		handler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(t,pResID1);
			}
		});		
	}

	public static String getFileName(String path) {  
		// For "a/b/c.jpg" this gives "c.jpg"; a path with no slash is returned whole because the
		// index is -1.
		int index = path.lastIndexOf("/");
		return path.substring(index + 1);
	}
	
	/**
	 * Creates the image folder on external storage if needed and returns an empty name when
	 * storage is not mounted.
	 */
	public static String getImgPath(String pImg) {
		//判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		String fileName = "";
		if(storageState.equals(Environment.MEDIA_MOUNTED)){
			String FileUrl = Environment.getExternalStorageDirectory()
					+ Utils.ImgPath;
			File folder = new File(FileUrl);
			if (!folder.exists()) {
				folder.mkdir();
			}
			fileName = FileUrl + getFileName(pImg);
		}
		return fileName;
	}

    /**
     * The url is read as a local file path; downloads, missing files and decoding that runs out of
     * memory all return null, and only a decoded bitmap is cached.
     */
    public static Bitmap loadImageFromUrl(final String url, final String author,boolean pIsDownload) throws IOException {
    	String storageState = Environment.getExternalStorageState();
    	Bitmap d = null;
    	if(storageState.equals(Environment.MEDIA_MOUNTED)) {
			String fileName = url;
			 File f = new File(fileName);
			 if (!pIsDownload && f.exists()) {
	    		d = null;
	    		try {
	    			d = PicUtil.getSmallBitmap(fileName, inSampleSize,Width,Height);
	    		} catch (OutOfMemoryError e) {
	    		}
	    		if (d != null) {
		    		synchronized (imageCache) {
		    			imageCache.put(url, new SoftReference<Bitmap>(d));
		    		}
	    		}
			}
    	}
		return d;
    }

	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap,ImageView pResID);

		public void onError(Integer t,ImageView pResID);
	}	
}
