/*
 * Handles the reply to a diagnostic log upload and records retry state in preferences under
 * RETRY_KEY. A transport failure raises the retry count; tryReport stops uploading once it reaches
 * 2. Any server response marks reporting done, stores Integer.MAX_VALUE so the retry check always
 * blocks later attempts, and deletes the log file.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.JsonResponseCallback;
import com.jalnovia.android.util.FileUtils;
import com.jalnovia.android.util.Logger;

import java.io.File;

import org.json.JSONObject;

class DiagnosticReportCallback extends JsonResponseCallback {
	final DiagnosticReporter reporter;
	final File logFile;
	final int retryCount;

	DiagnosticReportCallback(DiagnosticReporter reporter, File logFile, int retryCount) {
		this.reporter = reporter;
		this.logFile = logFile;
		this.retryCount = retryCount;
	}

	@Override
	public void onFailure(Throwable ex) {
		Logger.error(DiagnosticReporter.TAG, "Diagnostic info report exception, %s", ex.getMessage());
		// Example: a count of 0 becomes 1, 1 becomes 2, after which tryReport returns early; a
		// negative count restarts at 1.
		reporter.prefs.putIntPreference(DiagnosticReporter.RETRY_KEY, retryCount >= 0 ? retryCount + 1 : 1);
	}

	@Override
	public void onSuccess(JSONObject response, int resultCode, String resultMessage) {
		if (resultCode == 0) {
			Logger.info(DiagnosticReporter.TAG, "Diagnostic info report success");
		} else {
			Logger.error(DiagnosticReporter.TAG, "Diagnostic info report failed (code=%d,message=%s)", resultCode,
					resultMessage);
		}

		reporter.reportDone = true;
		reporter.prefs.putIntPreference(DiagnosticReporter.RETRY_KEY, Integer.MAX_VALUE);
		FileUtils.deleteFile(logFile);
	}
}
