package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served). A player that decodes nothing: it keeps the playback state and a playback clock, and its
 * listeners hear the changes as a real player's would. prepare() goes to BUFFERING, then (on the
 * player's thread) gives a one-window seekable timeline, lets the track selector choose for its
 * video and audio renderers and goes to READY; a seek buffers and is READY again; play/pause is
 * heard with the current state; release() is heard as IDLE. The position runs with the clock
 * while READY and playing. The duration is unknown (C.TIME_UNSET), so playback never ENDs.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};

    private final MappingTrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private MetadataRenderer.Output id3Output;
    private MediaSource mediaSource;
    private Timeline timeline;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long clockBaseMs;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setId3Output(MetadataRenderer.Output output) {
        id3Output = output;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public void prepare(final MediaSource source, boolean resetPosition, boolean resetTimeline) {
        handler.removeCallbacksAndMessages(null);
        mediaSource = source;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        if (resetTimeline && timeline != null) {
            timeline = null;
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(null, null);
            }
        }
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource != source) {
                    return;
                }
                timeline = new Timeline(1, true, false);
                for (EventListener listener : listeners) {
                    listener.onTimelineChanged(timeline, null);
                }
                trackSelector.selectTracks(RENDERER_TYPES.length);
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                }
                setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(windowIndex, 0);
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        clockBaseMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        if (playbackState == STATE_READY) {
            setState(STATE_BUFFERING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackState == STATE_BUFFERING) {
                        setState(STATE_READY);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        positionMs = getCurrentPosition();
        mediaSource = null;
        setState(STATE_IDLE);
        listeners.clear();
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - clockBaseMs;
        }
        return positionMs;
    }

    /** Nothing is loaded ahead of the position. */
    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /** The duration is unknown, so no share of it is buffered. */
    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
