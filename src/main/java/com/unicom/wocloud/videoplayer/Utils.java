package com.unicom.wocloud.videoplayer;

import android.view.View;

/**
 * Layout helpers of the player screen.
 */
public class Utils {

    /**
     * Where to show a popup holding contentView next to anchor: {x, y} on the screen. It goes
     * below the anchor when there is room there, else above it, and ends at the screen's right
     * edge.
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        // Screen coordinates of the anchor's top-left corner; the result is in the same
        // coordinates.
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        // Measuring unbounded gives the popup's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        // Opens upward only when the room under the anchor is less than the popup's height.
        boolean showUp = screenHeight - anchorLoc[1] - anchor.getHeight() < height;
        int[] pos = new int[2];
        // The popup's right edge sits on the screen's right edge. With a 1080px screen and a 300px
        // popup, x is 780.
        pos[0] = screenWidth - width;
        pos[1] = showUp ? anchorLoc[1] - height : anchorLoc[1] + anchor.getHeight();
        return pos;
    }
}
