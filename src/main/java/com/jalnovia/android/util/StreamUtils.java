package com.jalnovia.android.util;

import java.io.Closeable;

public class StreamUtils {

	/**
	 * Closes the stream, cursor or writer; null is skipped and a failure to close is ignored.
	 */
	public static void close(Closeable closeable) {
		closeQuietly(closeable);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// pass
			}
		}
	}
}
