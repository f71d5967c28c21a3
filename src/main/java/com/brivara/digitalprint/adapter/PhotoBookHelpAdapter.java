/*
 * Pages a fixed list of help views. Page i's image is set to drawable ids[i] each time the page is
 * instantiated, and destroyed pages are just removed from the container.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivara.digitalprint.R;

import java.util.List;

/**
 * The photo book's help pages: page i shows the drawable ids[i] in its adapter_advertising view.
 */
public class PhotoBookHelpAdapter extends PagerAdapter {

	private final List<View> views;
	/**
	 * Needs at least as many entries as views, since each position indexes both.
	 */
	private final int[] ids;

	public PhotoBookHelpAdapter(List<View> views, Context context, int[] ids) {
		this.views = views;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object comes back if the page is built again; adding a view that still has
		// a parent throws, so destroyItem must have removed it first.
		View view = views.get(position);
		((ImageView) view.findViewById(R.id.imageView_adapterAdvertising)).setImageResource(ids[position]);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
