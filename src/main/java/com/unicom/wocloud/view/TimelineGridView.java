package com.unicom.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, for a grid inside a scrolling list.
 */
public class TimelineGridView extends GridView {

    public TimelineGridView(Context context) {
        super(context);
    }

    public TimelineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the largest size the spec can hold; the top two bits carry the mode, hence the
        // shift by 2. With AT_MOST the grid measures every row and is as high as all of them, so
        // it never scrolls on its own.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
