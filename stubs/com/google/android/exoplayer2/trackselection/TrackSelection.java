package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): the tracks chosen from one track group.
 */
public interface TrackSelection {

    /** Makes track selections (adaptive or fixed). */
    interface Factory {
    }
}
