package com.lidroid.xutils.bitmap;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Stand-in for xUtils' PauseOnScrollListener (not served by any registry). The app hands it its
 * own image loader, which has no pause or resume hook, so loading goes on while scrolling. With a
 * time line beside a grid (column count and row height given), it scrolls the time line by the
 * same number of pixels as the grid, so the two stay side by side.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final ListView timeLine;
    private final int column;
    private final int itemHeight;
    private int lastOffset;

    public PauseOnScrollListener(Object imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null, 1, 0);
    }

    public PauseOnScrollListener(Object imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                 ListView timeLine, int column, int itemHeight) {
        this.timeLine = timeLine;
        this.column = Math.max(column, 1);
        this.itemHeight = itemHeight;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (timeLine == null || view.getChildCount() == 0) {
            return;
        }
        View first = view.getChildAt(0);
        // Example: 3 columns, 200 px rows, item 7 first, its top 40 px above the padding: offset
        // 440.
        int offset = (firstVisibleItem / column) * itemHeight - (first.getTop() - view.getPaddingTop());
        if (offset != lastOffset) {
            timeLine.scrollListBy(offset - lastOffset);
            lastOffset = offset;
        }
    }
}
