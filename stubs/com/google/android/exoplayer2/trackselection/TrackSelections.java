package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): what the track selector chose for each renderer, with the info it chose from.
 */
public final class TrackSelections<T> {

    public final T info;
    public final int length;

    public TrackSelections(T info, int length) {
        this.info = info;
        this.length = length;
    }
}
