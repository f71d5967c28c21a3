/*
 * Runnable handed to Logger.setOutput when a diagnostic capture ends; it restores the log level
 * saved before the capture and closes the file stream Logger was writing to.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StreamUtils;

import java.io.FileOutputStream;

class FlushAndCloseTask implements Runnable {
	final DiagnosticReporter reporter;
	final int level;
	final FileOutputStream stream;

	FlushAndCloseTask(DiagnosticReporter reporter, int level, FileOutputStream stream) {
		this.reporter = reporter;
		this.level = level;
		this.stream = stream;
	}

	public void run() {
		Logger.setLevel(level);
		StreamUtils.closeQuietly(stream);
	}
}
