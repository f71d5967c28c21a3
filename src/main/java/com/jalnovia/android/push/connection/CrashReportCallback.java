/*
 * Handles the server's reply to a crash dump upload started by DiagnosticReporter. Any server
 * response, success code or not, deletes the dump and creates the report marker file that
 * reportCrash checks before sending, so the dump is sent once. A transport failure only logs,
 * leaving the dump in place for the next reporter to send again.
 */
package com.jalnovia.android.push.connection;

import com.jalnovia.android.push.net.JsonResponseCallback;
import com.jalnovia.android.util.FileUtils;
import com.jalnovia.android.util.Logger;

import java.io.File;

import org.json.JSONObject;

class CrashReportCallback extends JsonResponseCallback {
	final DiagnosticReporter reporter;
	final File crashFile;
	final File repFile;

	CrashReportCallback(DiagnosticReporter reporter, File crashFile, File repFile) {
		this.reporter = reporter;
		this.crashFile = crashFile;
		this.repFile = repFile;
	}

	@Override
	public void onFailure(Throwable ex) {
		Logger.error(DiagnosticReporter.TAG, "Crash info report exception, %s", ex.getMessage());
	}

	@Override
	public void onSuccess(JSONObject response, int resultCode, String resultMessage) {
		if (resultCode == 0) {
			Logger.info(DiagnosticReporter.TAG, "Crash info report success");
		} else {
			Logger.error(DiagnosticReporter.TAG, "Crash info report failed (code=%d,message=%s)", resultCode,
					resultMessage);
		}

		FileUtils.deleteFile(crashFile);
		FileUtils.createFile(repFile);
	}

}
