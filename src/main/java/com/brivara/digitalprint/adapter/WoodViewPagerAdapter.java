/*
 * Shows prebuilt views as pager pages, adding and removing the same View objects as the pager asks
 * for them.
 */
package com.brivara.digitalprint.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views (the product tabs' grids, preview pictures). After the list changes,
 * notifyDataSetChanged rebuilds every page.
 */
public class WoodViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public WoodViewPagerAdapter(List<View> views) {
		this.views = views;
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
	public int getItemPosition(Object object) {
		// Tells the pager that no page keeps its place, which is what forces the full rebuild
		// after notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can still be attached to an old container, and adding a view that has a parent
		// throws, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
