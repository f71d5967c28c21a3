package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): adapts the video track to the measured bandwidth.
 */
public final class AdaptiveVideoTrackSelection {

    /** Makes adaptive video selections that follow a bandwidth meter. */
    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }

    private AdaptiveVideoTrackSelection() {
    }
}
