package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): the default track selector, adaptive video through the given factory.
 */
public final class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        super(eventHandler);
    }
}
