package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down: its first row (position 0) is a header that tells the
 * pull; pulled far enough from the top and let go, it calls the OnRefreshListener and shows that
 * it refreshes until onRefreshComplete.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String PULL = "下拉刷新";
	private static final String RELEASE = "松开刷新";
	private static final String REFRESHING = "正在刷新...";

	private final TextView header;
	private final int pullDistance;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * -1 means no pull is tracked. A tracked start is the y of a touch inside the view, so it is
	 * never negative.
	 */
	private float startY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		header.setText(PULL);
		// The pull threshold is five paddings, 60 dp: 180 px at density 3.
		pullDistance = pad * 5;
		// The header is not selectable, so taps on position 0 do nothing.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Ends the refresh the listener was asked for */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText(PULL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the top row is showing; otherwise a later move that
			// reaches the top starts it.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing) {
				header.setText(ev.getY() - startY >= pullDistance ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never starts a refresh, and while refreshing a second pull is ignored until
			// onRefreshComplete.
			if (startY >= 0 && !refreshing && ev.getAction() == MotionEvent.ACTION_UP
					&& ev.getY() - startY >= pullDistance) {
				refreshing = true;
				header.setText(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (!refreshing) {
				header.setText(PULL);
			}
			startY = -1;
			break;
		default:
			break;
		}
		// super always gets the event, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}
}
