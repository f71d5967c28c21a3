package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served). Nothing is loaded (no decoding), so there is no buffering to control.
 */
public final class DefaultLoadControl {
}
