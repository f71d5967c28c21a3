package com.unicom.wocloud.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and loads more at its end: the header row
 * tells the pull and the last refresh time; the footer row (while loading more is enabled) loads
 * the next page when tapped or when the list is scrolled to its end. The listener hears
 * onRefresh / onLoadMore until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String PULL = "下拉刷新";
	private static final String RELEASE = "松开刷新";
	private static final String REFRESHING = "正在刷新...";
	private static final String MORE = "查看更多";
	private static final String LOADING = "正在加载...";

	private final TextView header;
	private final TextView footer;
	private final int pullDistance;
	private IXListViewListener listener;
	private String refreshTime;
	private boolean refreshing;
	private boolean loading;
	private boolean pullLoadEnable;
	/**
	 * -1 means no pull is tracked; a tracked start is never negative.
	 */
	private float startY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		// 60 dp of pull is needed: 180 px at density 3.
		pullDistance = pad * 5;
		header = row(context, pad);
		footer = row(context, pad);
		footer.setText(MORE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is not added here. pullLoadEnable starts false, so setPullLoadEnable(true)
		// adds it.
		addHeaderView(header, null, false);
		showHeader(PULL);
		// The list listens to its own scrolling to load at the end. A later setOnScrollListener
		// call replaces this listener.
		super.setOnScrollListener(this);
	}

	private static TextView row(Context context, int pad) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the footer that loads more */
	public void setPullLoadEnable(boolean enable) {
		// Guards against adding the footer twice or removing it when absent.
		if (enable == pullLoadEnable) {
			return;
		}
		pullLoadEnable = enable;
		if (enable) {
			footer.setText(MORE);
			addFooterView(footer, null, false);
		} else {
			removeFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader(PULL);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(MORE);
	}

	/** The time of the last refresh, shown under the header's text */
	public void setRefreshTime(String time) {
		refreshTime = time;
		if (!refreshing) {
			showHeader(PULL);
		}
	}

	private void showHeader(String text) {
		// The text and the last refresh time go on two lines; with no time set, only the text
		// shows.
		header.setText(refreshTime == null ? text : text + "\n最后更新：" + refreshTime);
	}

	private void startLoadMore() {
		// Refresh and load-more never overlap: a load asked for while refreshing or already
		// loading is dropped.
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			footer.setText(LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && !refreshing) {
				showHeader(ev.getY() - startY >= pullDistance ? RELEASE : PULL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Unlike MyListView, a pull also starts nothing while more is loading.
			if (startY >= 0 && !refreshing && !loading && ev.getAction() == MotionEvent.ACTION_UP
					&& ev.getY() - startY >= pullDistance) {
				refreshing = true;
				showHeader(REFRESHING);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				showHeader(PULL);
			}
			startY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so reaching the footer when idle starts a load.
		// With only the header, startLoadMore still checks pullLoadEnable.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Only the idle state matters, in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
