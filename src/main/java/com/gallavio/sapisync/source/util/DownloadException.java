package com.gallavio.sapisync.source.util;

/**
 * A download that failed part way; the message tells how many bytes had arrived.
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    public DownloadException(String message, long downloadedSize) {
        // For example, "Read failed" with 1024 becomes "Read failed (1024 bytes received)".
        super(message + " (" + downloadedSize + " bytes received)");
    }
}
