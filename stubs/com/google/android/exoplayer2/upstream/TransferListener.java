package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): hears data transfers of a source; nothing is transferred, so it hears none.
 */
public interface TransferListener<S> {
}
