package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): a playback failure, from a media source or from a renderer.
 */
public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    public ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    /** The renderer's failure; only for TYPE_RENDERER. */
    public Exception getRendererException() {
        if (type != TYPE_RENDERER) {
            throw new IllegalStateException("not a renderer failure");
        }
        return (Exception) getCause();
    }
}
