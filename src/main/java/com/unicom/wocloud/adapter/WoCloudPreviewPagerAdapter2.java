/*
 * Supplies preview pages for a list of media items to a ViewPager and keeps its own pool of
 * inflated page views. instantiateItem asks getView for the view already tagged with that
 * position, or else a free pooled one. It loads the image from a local path or as a network
 * thumbnail sized to the screen, then tags the view with its position and adds it. destroyItem
 * removes the view and clears its tag, so the pool can hand it out again.
 */
package com.unicom.wocloud.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WoCloudPreviewPagerAdapter2 extends PagerAdapter {

	private Activity context;
	private List<MediaMeta> previewDatas = null;
	private ArrayList<View> pagerViewList;

	public WoCloudPreviewPagerAdapter2(Activity context, List<MediaMeta> datas) {
		this.context = context;
		previewDatas = datas;
		pagerViewList = new ArrayList<View>();
	}

	/**
	 * A pooled view is free when it has no parent, meaning it is not in the pager. If none is
	 * free, a new one is inflated and added to the pool, so the pool only grows.
	 */
	private View viewFactory() {
		View resultView = null;
		for (View curView : pagerViewList) {
			if (curView.getParent() == null) {
				resultView = curView;
				break;
			}
		}
		if (resultView == null) {
			resultView = LayoutInflater.from(context).inflate(R.layout.wocloud_preview_popu_item, null);
			pagerViewList.add(resultView);
		}
		return resultView;
	}

	/**
	 * The thumbnail width is the display width in pixels. On a 1080-pixel-wide screen the item URL
	 * gets "&thumbnail=1080x" appended.
	 */
	private String getBitmapUrl(int position) {
		int imageWidth = context.getWindowManager().getDefaultDisplay()
				.getWidth();
		float width = imageWidth;
		return previewDatas.get(position).getUrl() + "&thumbnail=" + (int) width + "x";
	}

	public View getView(int position) {
		View resultView = null;
		for (View curView : pagerViewList) {
			Object viewTag = curView.getTag();
			// Tags are Integer positions set by instantiateItem and cleared by destroyItem, so a
			// match is a view already built for this page.
			if (viewTag != null && position == ((Integer)viewTag).intValue()) {
				resultView = curView;
				break;
			}
		}
		if (resultView == null) {
			resultView = viewFactory();
		}

		final NetworkImageView wocloud_preview_popu_img = (NetworkImageView) resultView
				.findViewById(R.id.wocloud_preview_popu_img);
		final ProgressBar pb = (ProgressBar) resultView.findViewById(R.id.preview_pb);
		pb.setVisibility(View.GONE);
		// A non-empty local path takes priority and is loaded from storage. Otherwise the image
		// comes from the network, and the progress bar shows between onPreExecute and onFinish.
		String path = previewDatas.get(position).getPath();
		if (!StringUtil.isNullOrEmpty(path)) {
			ImageLoader.loadSdcardImage(wocloud_preview_popu_img, path);
			pb.setVisibility(View.GONE);
		} else {
			ImageLoader.loadNetImage(wocloud_preview_popu_img, getBitmapUrl(position), false,
					new Listener<Bitmap>() {
						@Override
						public void onPreExecute() {
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(Bitmap response) {
							wocloud_preview_popu_img.setImageBitmap(response);
						}

						@Override
						public void onFinish() {
							pb.setVisibility(View.GONE);
						}
					});
		}
		return resultView;
	}

	@Override
	public int getCount() {
		return previewDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is taken from the object argument; clearing the tag lets viewFactory reuse it.
		View view = (View) object;
		((ViewPager) container).removeView(view);
		view.setTag(null);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View theView = getView(position);
		// The tag is set here because getView may return a freed view whose tag is null. With the
		// tag in place, later getView calls can find this page by its position.
		theView.setTag(position);
		container.addView(theView);
		return theView;
	}

}
