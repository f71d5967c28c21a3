package com.google.android.exoplayer2.source;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): the media to play. Nothing is loaded from it (no decoding).
 */
public interface MediaSource {
}
