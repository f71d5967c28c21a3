package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): shows the player's state and position in a text view, refreshed every second between
 * start() and stop().
 */
public final class DebugTextViewHelper implements Runnable {

    private static final int REFRESH_INTERVAL_MS = 1000;

    private final SimpleExoPlayer player;
    private final TextView textView;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public void start() {
        run();
    }

    public void stop() {
        textView.removeCallbacks(this);
    }

    @Override
    public void run() {
        textView.setText(String.format(Locale.US, "playWhenReady:%s playbackState:%s window:%d position:%d",
                player.getPlayWhenReady(), stateName(player.getPlaybackState()),
                player.getCurrentWindowIndex(), player.getCurrentPosition()));
        textView.removeCallbacks(this);
        textView.postDelayed(this, REFRESH_INTERVAL_MS);
    }

    private static String stateName(int state) {
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                return "buffering";
            case ExoPlayer.STATE_READY:
                return "ready";
            case ExoPlayer.STATE_ENDED:
                return "ended";
            default:
                return "idle";
        }
    }
}
