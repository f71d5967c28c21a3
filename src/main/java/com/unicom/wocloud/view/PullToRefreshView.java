package com.unicom.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The older screens' pull-to-refresh box: a vertical layout around their list. A screen that
 * refreshes on a pull at the top (header) or bottom (footer) is one of these listeners.
 */
public class PullToRefreshView extends LinearLayout {

	/** True while a finger drags up or down in a box; the grids inside hold their layout meanwhile. */
	public static boolean pulling;

	private final int touchSlop;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			pulling = Math.abs(e.getRawY() - downY) > touchSlop;
			break;
		default:
			pulling = false;
			break;
		}
		return false;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
