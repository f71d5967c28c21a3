/*
 * A LinearLayout that consumes every touch event at dispatch by returning true without calling
 * super, so neither its children nor its own touch handlers receive touches.
 */
package com.evberia.wocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class GroupProgressView extends LinearLayout {

    public GroupProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GroupProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupProgressView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

}
