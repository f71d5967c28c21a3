package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): makes players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
            DefaultLoadControl loadControl, Object drmSessionManager, boolean preferExtensionDecoders) {
        return new SimpleExoPlayer(trackSelector);
    }
}
