/*
 * Image-loader callback that puts a finished bitmap into one ImageView and hides an optional
 * progress bar; all other load events are ignored.
 */
package com.evberia.wocloud.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 异步图片加载回调、用于线程池加载图片
 */
public class AnsyImageLoaderCallback implements ImageLoaderCallback {
	
	private ImageView theImageView;
	private String thePath;
	private ProgressBar progressBar = null;
	
	public AnsyImageLoaderCallback(ImageView imageView, String path, ProgressBar progressBar) {
		theImageView = imageView;
		thePath = path;
		this.progressBar = progressBar;
	}

	@Override
	public String path() {
		return thePath;
	}
	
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

	 @Override
	    public void onLoadCompleted(String url, Bitmap bitmap) {
		// The view's tag must hold the path being loaded; if the view has since been tagged for
		// another path, this late result is dropped, and a null tag makes toString throw.
		if (!theImageView.getTag().toString().equals((url))) {
			Log.e("yinxs","AnsyImageLoaderCallback callback key = " + url  + " imageview tag = " + theImageView.getTag().toString());
			return;
		}
		ImageLoader.setImageBitmap(theImageView,bitmap);
		// Hidden only on success; the empty onLoadFailed leaves the bar as it is.
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFailed(String path, Bitmap drawable) {
		
	}

}
