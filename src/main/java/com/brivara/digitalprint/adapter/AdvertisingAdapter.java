package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.AdvertisementBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of an ad or picture carousel, one adapter_advertising view each. A page's tag is its
 * AdvertisementBean (adTag true) or its picture address (adTag false); the picture is loaded when
 * the page is first shown.
 */
public class AdvertisingAdapter extends PagerAdapter {

	private final List<View> views;
	private final boolean adTag;

	public AdvertisingAdapter(List<View> views, Context context, boolean adTag) {
		this.views = views;
		this.adTag = adTag;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own view, so instantiateItem returns the view as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView_adapterAdvertising);
		Object tag = view.getTag();
		// Every tag must match adTag, a bean or a String, or the cast throws.
		String url = adTag ? ((AdvertisementBean) tag).getPicture() : (String) tag;
		// The picture is requested every time the page is instantiated again.
		ImageLoader.getInstance().displayImage(url, imageView);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in the list for the next instantiateItem.
		container.removeView((View) object);
	}
}
