/*
 * Converts dp to whole pixels by screen density, rounded: 10dp at density 1.5 gives 15px.
 */
package com.unicom.wocloud.utils;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
