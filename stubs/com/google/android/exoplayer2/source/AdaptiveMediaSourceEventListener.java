package com.google.android.exoplayer2.source;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): hears the adaptive media source events. Nothing is loaded or decoded, so it hears none.
 */
public interface AdaptiveMediaSourceEventListener {
}
