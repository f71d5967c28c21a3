/*
 * Callback for list rows that sets a loaded bitmap on its ImageView only while that view still
 * stands for the same path.
 */
package com.evberia.wocloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

/**
 * 用于ListView中异步加载图片的回调
 */
public class AnsyListViewImageLoaderCallback implements ImageLoaderCallback {
	
	private ImageView theImageView;
	private String thePath;

	public AnsyListViewImageLoaderCallback(Context context, ImageView imageView, String path) {
		theImageView = imageView;
		thePath = path;
	}

	/**
	 * 返回图像路径
	 */
	@Override
	public String path() {
		return thePath;
	}

	/**
	 * 返回当前ImageView控件
	 */
	@Override
	public ImageView container() {
		return theImageView;
	}

	@Override
	public void onPreLoad(String path) {
		
	}

	@Override
	public void onLoadStarted(String path) {
		
	}

	@Override
	public void onLoading(String path, long count, long current) {
		
	}

	 /**
	  * 图片加载完成后，为ImageView设定图像
	  */
	 @Override
	    public void onLoadCompleted(String url, Bitmap bitmap) {
		// List rows reuse their views, so the tag is compared with the url to drop a bitmap meant
		// for the row's earlier item; the tag must be set before loading or toString throws.
		if (!theImageView.getTag().toString().equals((url))) {
			Log.e("yinxs","callback key = " + url  + " imageview tag = " + theImageView.getTag().toString());
			return;
		}
		ImageLoader.setImageBitmap(theImageView,bitmap);
	}

	 /**
	  * 图片加载失败后，暂时无实现
	  */
	@Override
	public void onLoadFailed(String path, Bitmap drawable) {
		
	}

}
