/*
 * A LinearLayoutManager whose smooth scrolls run at a set speed: each smoothScrollToPosition
 * builds a scroller that reads millisPerInch when asked for its speed, so setSpeedSlow affects
 * later scrolls.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 展开列表时平滑滚动的布局管理器，setSpeedSlow 让滚动变慢
 */
public class ExpandLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch scrolled: 25 by default, 100 after setSpeedSlow, four times slower.
     */
    private float millisPerInch = 25f;

    public ExpandLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        millisPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by dpi gives ms per pixel: 25 at 400dpi is 0.0625.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
