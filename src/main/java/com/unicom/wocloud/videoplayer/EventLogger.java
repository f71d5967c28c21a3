/*
 * Logs ExoPlayer events under one tag. State changes and errors carry the seconds since
 * construction, taken from the monotonic elapsedRealtime clock. Timeline changes log the window
 * count. Track selection changes log every track of every group for each renderer, with its
 * bitrate. The renderer, audio, video, metadata and media-source listener interfaces are
 * implemented, but this file overrides only the player callbacks and the track-selection callback.
 */
package com.unicom.wocloud.videoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.Locale;

/**
 * Writes the player's events to the log (tag EventLogger), each with the seconds since the
 * logger was made: state changes, loading, timeline, errors and the tracks chosen.
 */
public class EventLogger implements ExoPlayer.EventListener,
        TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>, AudioRendererEventListener,
        VideoRendererEventListener, MetadataRenderer.Output, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener {

    private static final String TAG = "EventLogger";

    /**
     * Session zero point; elapsedRealtime keeps counting through sleep and ignores wall-clock
     * changes.
     */
    private final long startTimeMs;

    public EventLogger() {
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A null timeline is skipped so that getWindowCount is never called on it.
        if (timeline == null) {
            return;
        }
        Log.d(TAG, "sourceInfo [windowCount=" + timeline.getWindowCount() + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> trackSelections) {
        Log.d(TAG, "Tracks [");
        // Lists all mapped tracks of each renderer, not only the selected ones. For example, a
        // renderer with one group of three tracks prints one groups line and three track lines.
        for (int rendererIndex = 0; rendererIndex < trackSelections.length; rendererIndex++) {
            TrackGroupArray groups = trackSelections.info.getTrackGroups(rendererIndex);
            Log.d(TAG, "  Renderer:" + rendererIndex + " groups:" + groups.length);
            for (int g = 0; g < groups.length; g++) {
                for (int t = 0; t < groups.get(g).length; t++) {
                    Log.d(TAG, "    Group:" + g + " Track:" + t + " bitrate=" + groups.get(g).getFormat(t).bitrate);
                }
            }
        }
        Log.d(TAG, "]");
    }

    private String getSessionTimeString() {
        // Milliseconds become seconds with two decimals, e.g. 1234 ms elapsed gives "1.23".
        // Locale.US keeps the decimal point from turning into a comma.
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }

    private static String getStateString(int state) {
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                return "B";
            case ExoPlayer.STATE_ENDED:
                return "E";
            case ExoPlayer.STATE_IDLE:
                return "I";
            case ExoPlayer.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
