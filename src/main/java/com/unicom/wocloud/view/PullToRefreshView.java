package com.unicom.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wocloud.utils.DensityUtil;

/**
 * A vertical layout around a list or grid: pulled down past the list's top it refreshes, pulled
 * up past its bottom it loads more. The header sits above the visible area (a negative top
 * margin) and the footer below the list; a pull moves that margin, so both come into view. Let go
 * far enough, the bar stays shown ("正在刷新..." / "正在加载...") and the listener is told, until
 * the caller calls onHeaderRefreshComplete or onFooterRefreshComplete. The list is the first
 * AdapterView child, or the one given to setAdapterView.
 */
public class PullToRefreshView extends LinearLayout {

    /** True while a finger pulls the list: lists inside keep their layout meanwhile. */
    public static boolean pulling;

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /** A pull moves the bars by this share of the finger's way. */
    private static final float RESISTANCE = 0.4f;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private AdapterView<?> adapterView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private CharSequence lastUpdated;
    private int pullState = PULL_NONE;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private float downY;
    private float lastY;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Both bars are 60dp high.
        barHeight = DensityUtil.dipToPx(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // A negative margin of the full bar height hides the header above the top edge. All pull
        // movement changes this one margin.
        params.topMargin = -barHeight;
        addView(header, 0, params);
        showHeaderText("下拉刷新");
    }

    private static TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xFF666666);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the XML children are added, so the footer comes last, under
        // the list.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        footer.setText("上拉加载更多");
        // The first AdapterView child is taken, unless a list was already set.
        for (int i = 0; adapterView == null && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                adapterView = (AdapterView<?>) getChildAt(i);
            }
        }
    }

    /** The list whose ends decide whether a pull refreshes or loads more. */
    public void setAdapterView(AdapterView<?> view) {
        adapterView = view;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** The time of the last refresh, shown under the header's text. */
    public void setLastUpdated(CharSequence time) {
        lastUpdated = time;
        showHeaderText(headerRefreshing ? "正在刷新..." : "下拉刷新");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen y is used because the layout itself moves as the margin changes, so
                // local y would drift.
                downY = e.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - downY;
                // A move is taken over only past the touch slop and at the list's matching end.
                // From then on the rest of the gesture comes to onTouchEvent.
                if (Math.abs(dy) > touchSlop && startPull(dy)) {
                    // Later moves are counted from here, not from the down point.
                    lastY = e.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Each move shifts the bar by the way since the last event, scaled by RESISTANCE:
                // 100px of finger moves it 40px.
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullState == PULL_DOWN) {
                    pulling = true;
                    headerPrepareToRefresh((int) (dy * RESISTANCE));
                } else if (pullState == PULL_UP) {
                    pulling = true;
                    footerPrepareToRefresh((int) (dy * RESISTANCE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (pullState == PULL_DOWN) {
                    // Released with the header fully in view (margin 0 or more), it refreshes.
                    // Otherwise it slides back out of sight.
                    if (topMargin() >= 0) {
                        headerRefreshing();
                    } else {
                        setTopMargin(-barHeight);
                    }
                } else if (pullState == PULL_UP) {
                    // A margin of -2 * barHeight lifts everything by one more bar, which brings
                    // the whole footer into view.
                    if (topMargin() <= -2 * barHeight) {
                        footerRefreshing();
                    } else {
                        setTopMargin(-barHeight);
                    }
                }
                // Each gesture has to start a new pull through startPull.
                pullState = PULL_NONE;
                return true;
            default:
                // Always true, so the gesture keeps coming here.
                return true;
        }
    }

    /** Whether a finger moving by dy starts a pull: down at the list's top, up at its bottom. */
    private boolean startPull(float dy) {
        // No new pull starts while either refresh runs or without a list.
        if (headerRefreshing || footerRefreshing || adapterView == null) {
            return false;
        }
        int count = adapterView.getCount();
        View first = adapterView.getChildAt(0);
        View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
        // Down pulls start when the list is empty or its first item sits fully at the top. Up
        // pulls need the last item visible and its bottom within the list's bottom padding.
        if (dy > 0 && headerListener != null && (first == null
                || adapterView.getFirstVisiblePosition() == 0 && first.getTop() >= adapterView.getPaddingTop())) {
            pullState = PULL_DOWN;
        } else if (dy < 0 && footerListener != null && last != null
                && adapterView.getLastVisiblePosition() == count - 1
                && last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()) {
            pullState = PULL_UP;
        } else {
            pullState = PULL_NONE;
        }
        return pullState != PULL_NONE;
    }

    /** Moves the header down by deltaY (up when negative); let go at full height it refreshes. */
    public void headerPrepareToRefresh(int deltaY) {
        // Never above the hidden spot. With barHeight 180, margin -180 and a delta of +40, the
        // margin becomes -140. There is no lower limit, so the header can be pulled past 0.
        int top = Math.max(-barHeight, topMargin() + deltaY);
        setTopMargin(top);
        showHeaderText(top >= 0 ? "松开后刷新" : "下拉刷新");
    }

    private void footerPrepareToRefresh(int deltaY) {
        // Never below -barHeight, so a pull up can't push the header lower.
        int top = Math.min(-barHeight, topMargin() + deltaY);
        setTopMargin(top);
        footer.setText(top <= -2 * barHeight ? "松开后加载" : "上拉加载更多");
    }

    /** Shows the header as refreshing and tells the listener. */
    public void headerRefreshing() {
        // Set before the listener runs, so startPull refuses new pulls until
        // onHeaderRefreshComplete.
        headerRefreshing = true;
        setTopMargin(0);
        showHeaderText("正在刷新...");
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerRefreshing = true;
        // Keeps the footer fully in view while loading.
        setTopMargin(-2 * barHeight);
        footer.setText("正在加载...");
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        // Allows pulls again and hides the header.
        headerRefreshing = false;
        setTopMargin(-barHeight);
        showHeaderText("下拉刷新");
    }

    /** Ends the refresh and shows the given time of this refresh under the header's text. */
    public void onHeaderRefreshComplete(CharSequence time) {
        lastUpdated = time;
        onHeaderRefreshComplete();
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        setTopMargin(-barHeight);
        footer.setText("上拉加载更多");
    }

    private void showHeaderText(String state) {
        // Without a time, only the state text shows.
        header.setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
    }

    private int topMargin() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setTopMargin(int top) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = top;
        // Setting the params again makes the layout apply the new margin.
        header.setLayoutParams(params);
    }
}
