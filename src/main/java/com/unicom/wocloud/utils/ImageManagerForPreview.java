package com.unicom.wocloud.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.unicom.wocloud.model.MediaMeta;

import java.io.File;

/**
 * Loads the big picture of a preview: the saved copy when the file is on the phone, else the
 * server's picture (at most the screen's size), with a progress bar shown until it is there.
 */
public class ImageManagerForPreview {

	private final Context context;

	private ImageManagerForPreview(Context context) {
		this.context = context;
	}

	public static ImageManagerForPreview from(Context context) {
		return new ImageManagerForPreview(context);
	}

	/** cache: whether the server's picture is kept in the disk cache. */
	public void displayImageForPreview(ImageView view, String url, int placeholder, boolean cache, MediaMeta meta,
			int width, int height, final ProgressBar progress) {
		String path = meta == null ? null : meta.getPath();
		DrawableTypeRequest<?> request = path != null && new File(path).isFile()
				? Glide.with(context).load(new File(path)) : Glide.with(context).load(url);
		progress.setVisibility(View.VISIBLE);
		request.placeholder(placeholder).error(placeholder).override(width, height)
				.diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
				.listener(new RequestListener<Object, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, Object model, Target<GlideDrawable> target,
							boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, Object model,
							Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						progress.setVisibility(View.GONE);
						return false;
					}
				}).into(view);
	}
}
