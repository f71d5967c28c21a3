package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): holds the decoder query failure type.
 */
public final class MediaCodecUtil {

    /** The device's decoders could not be listed. */
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    private MediaCodecUtil() {
    }
}
