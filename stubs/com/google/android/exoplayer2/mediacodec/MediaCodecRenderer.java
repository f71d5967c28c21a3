package com.google.android.exoplayer2.mediacodec;

/**
 * Stand-in for the ExoPlayer 2.0.x API (only 2.14.2, with another API, is served): holds the decoder failure type that the player screen tells apart.
 */
public final class MediaCodecRenderer {

    /** A decoder could not be set up. */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
                                              Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }

    private MediaCodecRenderer() {
    }
}
