/*
 * PagerAdapter for full-screen preview of server files. instantiateItem builds a page per
 * position, choosing between the local download and a server thumbnail through localFile. It shows
 * a spinner only while a thumbnail loads. getItemPosition answers POSITION_NONE, so each
 * notifyDataSetChanged rebuilds every page. Each page image carries its position as a tag, which
 * lets the host find it and reload it through refreshViewByTagGlide.
 */
package com.unicom.wocloud.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evberia.wocloud.R;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.GlideTools;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览 pager: one zoomable page per picture, tagged with its position. A picture whose whole
 * file is already downloaded shows from disk, the others show the server's thumbnail.
 */
public class WoCloudPreviewPagerAdapter extends PagerAdapter {

	private final Activity activity;
	/**
	 * Kept by reference; positions index into it directly.
	 */
	private final List<File> datas;
	/**
	 * Optional; while it is null, a tap on a page does nothing.
	 */
	private ViewTapListener viewTapListener;

	public WoCloudPreviewPagerAdapter(Activity activity, List<File> datas) {
		this.activity = activity;
		this.datas = datas;
	}

	public interface ViewTapListener {
		void onViewTap();
	}

	public void setViewTapListener(ViewTapListener viewTapListener) {
		this.viewTapListener = viewTapListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; the page is added to the container explicitly below.
		View view = View.inflate(activity, R.layout.wocloud_preview_popu_item, null);
		PhotoView img = (PhotoView) view.findViewById(R.id.wocloud_preview_popu_img);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.preview_pb);
		// The tag holds the position as an Integer, so the host can later find this page's image.
		img.setTag(position);
		img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap();
				}
			}
		});
		java.io.File local = localFile(position);
		if (local != null) {
			pb.setVisibility(View.GONE);
			Glide.with(activity).load(local).into(img);
		} else {
			pb.setVisibility(View.VISIBLE);
			// The thumbnail is requested with the headers GlideTools adds. The spinner stays until
			// the listener sees either success or failure.
			Glide.with(activity).load(GlideTools.getGlideURLWithHeaders(thumbnailUrl(position)))
					.listener(new RequestListener<GlideUrl, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target,
								boolean isFirstResource) {
							pb.setVisibility(View.GONE);
							// Returning false lets Glide continue with its normal failure handling
							// after the spinner is hidden.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
								Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							pb.setVisibility(View.GONE);
							return false;
						}
					}).fitCenter().into(img);
		}
		// The view must be in the container before it is returned as the page key.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Loads the picture of position again into a page's image */
	public void refreshViewByTagGlide(ImageView img, int position) {
		// Positions outside the list are ignored, so a stale tag can't throw.
		if (position < 0 || position >= datas.size()) {
			return;
		}
		java.io.File local = localFile(position);
		if (local != null) {
			Glide.with(activity).load(local).into(img);
		} else {
			Glide.with(activity).load(GlideTools.getGlideURLWithHeaders(thumbnailUrl(position))).fitCenter().into(img);
		}
	}

	/** The downloaded copy of the picture, when it is there whole */
	private java.io.File localFile(int position) {
		File file = datas.get(position);
		java.io.File local = new java.io.File(Constants.BACKUP_FILESAVE_PATH + java.io.File.separator + file.getTrue_name());
		// A file counts as downloaded only when it exists and its byte length, as decimal text,
		// equals the object_size string. For example, 204800 bytes matches "204800". A partly
		// written file falls back to the thumbnail.
		if (local.exists() && String.valueOf(local.length()).equals(file.getObject_size())) {
			return local;
		}
		return null;
	}

	private String thumbnailUrl(int position) {
		// The thumbnail is asked for at the screen width in pixels, with no height; for example,
		// 1080 gives thumbnail=1080x.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		return RequestURL.SERVERIP + "/v4/download/files/" + datas.get(position).getFileid() + "/thumbnails?thumbnail="
				+ width + "x";
	}
}
