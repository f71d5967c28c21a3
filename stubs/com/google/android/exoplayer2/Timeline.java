package com.google.android.exoplayer2;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): the windows of the prepared media. The stand-in's media is one static, seekable window.
 */
public final class Timeline {

    /** One window of a timeline. */
    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }

    private final int windowCount;
    private final boolean seekable;
    private final boolean dynamic;

    Timeline(int windowCount, boolean seekable, boolean dynamic) {
        this.windowCount = windowCount;
        this.seekable = seekable;
        this.dynamic = dynamic;
    }

    public int getWindowCount() {
        return windowCount;
    }

    public Window getWindow(int windowIndex, Window window) {
        if (windowIndex < 0 || windowIndex >= windowCount) {
            throw new IndexOutOfBoundsException("window " + windowIndex);
        }
        window.isSeekable = seekable;
        window.isDynamic = dynamic;
        return window;
    }
}
