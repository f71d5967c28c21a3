package com.unicom.wocloud.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evberia.wocloud.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;

/**
 * The player screen's video view, with the control bar that the layout puts inside it (id
 * exo_playback_control_view_lay, holding a PlaybackControlView and the screen's own buttons). The
 * bar hides itself a few seconds after it is shown, unless it is shown with no timeout; taps are
 * left to the screen's own touch listener.
 */
public class SimpleExoPlayerView extends FrameLayout {

    /**
     * How long a shown bar stays up before hideAction hides it.
     */
    private static final int SHOW_TIMEOUT_MS = 5000;

    private View controllerLay;
    private PlaybackControlView controller;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private SimpleExoPlayer player;
    private boolean useController = true;

    /**
     * Posted on this view's queue and cancelled by every show or hide call.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            ShowController(false);
        }
    };

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, when the children exist. If the layout lacks this id, the
        // visibility calls just skip it.
        controllerLay = findViewById(R.id.exo_playback_control_view_lay);
        controller = findController(this);
        if (controller != null) {
            // the bar around it decides when the controls hide
            controller.setShowTimeoutMs(0);
        }
    }

    /**
     * Depth-first search that returns the first PlaybackControlView found.
     */
    private static PlaybackControlView findController(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PlaybackControlView) {
                return (PlaybackControlView) child;
            }
            if (child instanceof ViewGroup) {
                PlaybackControlView found = findController((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Passing the same player again does nothing, and the bar is not shown again.
        if (this.player == player) {
            return;
        }
        this.player = player;
        if (controller != null) {
            controller.setPlayer(player);
        }
        // A new player shows the bar with the timeout; a null player hides it.
        if (player != null && useController) {
            ShowController(true);
        } else {
            ShowController(false);
        }
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        // Turning the controller off hides the bar at once; turning it on does not show it.
        if (!useController) {
            ShowController(false);
        }
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Shows the control bar for a few seconds, or hides it.
     */
    public void ShowController(boolean show) {
        ShowControllerNoTimeMs(false, show);
    }

    /**
     * Shows the control bar (noTimeout: until told otherwise, else for a few seconds), or hides it.
     */
    public void ShowControllerNoTimeMs(boolean noTimeout, boolean show) {
        // Cancels any earlier pending hide so it cannot cut this showing short.
        removeCallbacks(hideAction);
        // While useController is false the bar is always hidden, whatever show says.
        boolean visible = show && useController;
        if (visible && !noTimeout) {
            postDelayed(hideAction, SHOW_TIMEOUT_MS);
        }
        if (controller != null) {
            if (visible) {
                controller.show();
            } else {
                controller.hide();
            }
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        // The listener is told only when the visibility really changes.
        if (controllerLay != null && controllerLay.getVisibility() != visibility) {
            controllerLay.setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    public boolean haveShowController() {
        // Visibility is read from the surrounding bar, not from the PlaybackControlView.
        return controllerLay != null && controllerLay.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // taps and swipes are read by the screen's touch listener; the view only takes the touch
        return true;
    }
}
