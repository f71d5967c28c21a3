/*
 * Keeps the running Application in static fields so other code can reach it and a Context without
 * being handed one, and sets up the Universal Image Loader singleton at startup. The system calls
 * attachBaseContext and then onCreate. onCreate fills the statics and then calls initImageLoader,
 * which builds default display options and a loader configuration and initialises ImageLoader with
 * them.
 */
package com.brivara.digitalprint.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.brivara.digitalprint.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class DPApplicacation extends Application {
	/**
	 * Set in attachBaseContext and again in onCreate. getApp reads it and builds an instance only
	 * while it is still null.
	 */
	private static DPApplicacation instance;
	private static Context context;

	/**
	 * Returns the instance stored by attachBaseContext or onCreate; if none is stored yet, it builds one by hand and
	 * runs onCreate on it so the statics and ImageLoader get set.
	 */
	public static DPApplicacation getApp() {
		if (instance == null
				|| !(instance instanceof DPApplicacation)) {
			instance = new DPApplicacation();
			instance.onCreate();
		}
		return instance;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so from here on getApp returns this instance instead of building
		// one.
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		instance = this;
		applicationContext = this;
		initImageLoader(this);
	}
	
	/**
	 * Null until onCreate has run; after that it holds this Application.
	 */
	public static Context applicationContext;
	
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context); // 获取到缓存的目录地址
		// Defaults for every display call that passes no options of its own. RGB_565 stores 2
		// bytes per pixel instead of 4 for ARGB_8888, roughly halving the memory each bitmap
		// takes.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 创建配置过得DisplayImageOption对象
		// Decoded images kept in memory are capped at 480 by 800 pixels. Three loader threads run
		// at NORM_PRIORITY - 2, which is 3. LIFO serves the most recently queued request first.
		// Downloads give up after 5 s to connect or 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800) // max width, max
															// height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 当同一个Uri获取不同大小的图片，缓存到内存时，但缓存的是相同的
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				// 内存缓存的最大值
				.diskCacheSize(50 * 1024 * 1024)
				// SD卡缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5
																				// s),
																				// readTimeout
																				// (30
																				// s)超时时间
				.writeDebugLogs().build(); // 开始构建

		// ImageLoader needs this before it displays anything, and running it in onCreate does that
		// before any activity starts.
		ImageLoader.getInstance().init(config);
	}
}
