package com.unicom.wocloud.fragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The item list of WocloudDialog: a list as tall as its items, so a short dialog list shows whole
 * without a scroll bar of its own.
 */
public class WocloudConerListView extends ListView {

	public WocloudConerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 so it fits beside the spec's mode bits. An AT_MOST this
		// large makes ListView measure every row, so the height becomes the sum of the rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
