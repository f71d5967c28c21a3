/*
 * Collects and uploads troubleshooting data for the push connection; created by
 * ConnectionService.start and active only when both the diagnostic log path and crash dump path
 * are set. Construction uploads any unreported crash dump and forces one upload attempt of an
 * existing log file. ConnectionThread then calls check on each connected pass; when the report
 * time has come and the connection opened but neither login nor registration ever succeeded, it
 * either uploads the log file or starts redirecting Logger output into it for 30 minutes. Upload
 * results come back through CrashReportCallback and DiagnosticReportCallback, which update
 * reportDone and the retry preference.
 */
package com.jalnovia.android.push.connection;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service2.PreferencesManager;
import com.jalnovia.android.push.service2.PushEventNames;
import com.jalnovia.android.util.FileUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.MethodTimer;
import com.jalnovia.android.util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public class DiagnosticReporter {
	static String TAG = "PushConnDiagnostic";

	/**
	 * Count of failed diagnostic uploads; 2 or more stops further uploads, and a server response
	 * sets it to Integer.MAX_VALUE.
	 */
	static final String RETRY_KEY = "diagnostic_retried_" + PushConstants.CLIENT_TYPE;

	private Context context;
	private ConnectionService service;
	private long startTime;
	private long reportTime;
	private boolean enabled;

	PreferencesManager prefs;
	/**
	 * Set by DiagnosticReportCallback after a response, or here when writing the log file fails;
	 * stops time-based reports.
	 */
	boolean reportDone = false;

	public DiagnosticReporter(Context context, ConnectionService service) {
		this.startTime = System.currentTimeMillis();
		// First scheduled report six hours after construction.
		this.reportTime = this.startTime + 6 * 3600 * 1000;
		this.enabled = !(StringUtils2.isEmpty(PushActions.getDiagnosticLogFilePath()) || StringUtils2
				.isEmpty(PushActions.getCrashDumpFilePath()));
		this.context = context;
		this.service = service;
		this.prefs = PreferencesManager.getInstance(context);

		if (enabled) {
			this.reportCrash();

			// force skips the time and connection-state checks; write false means it only uploads
			// a log file that already exists.
			this.tryReport(true, false, 0);
		}
	}

	private void tryReport(boolean force, boolean write, long now) {
		try {
			// Zero or negative now means use the current time, as check does.
			if (now <= 0) {
				now = System.currentTimeMillis();
			}

			// Unforced reports wait for the report time. Example: constructed at time T, a check
			// at T plus 5 hours returns here.
			if (!(force || (!reportDone && now >= reportTime))) {
				return;
			}

			// 仅在连接已打开但尚未登录或注册成功时上报
			if (!(force || (PushEventNames.getCount(PushEventNames.CONN_OPEN) > 0
					&& PushEventNames.getCount(PushEventNames.CONN_LOGIN_SUCCESS) <= 0 && PushEventNames
					.getCount(PushEventNames.CONN_REGISTER_SUCCESS) <= 0))) {
				return;
			}

			int retryTimes = prefs.getIntPreference(RETRY_KEY, 0);
			if (retryTimes >= 2) {
				return;
			}

			File file = new File(PushActions.getDiagnosticLogFilePath());
			// Files of 100 bytes or less are not uploaded; with write true they are overwritten by
			// a new capture.
			if (file.exists() && file.length() > 100) {
				this.reportDiagnosticFile(file, retryTimes);

				// Pushes the next attempt 12 hours out so periodic checks do not resend while the
				// callback is pending.
				this.reportTime = System.currentTimeMillis() + 12 * 3600 * 1000;
			} else if (write) {
				// A failed write ends time-based reporting; a successful one schedules the next
				// attempt after the 30-minute capture window.
				if (!this.writeDiagnosticInfo(file)) {
					this.reportDone = true;
				} else {
					this.reportTime = System.currentTimeMillis() + 30 * 60 * 1000;
				}
			}
		} catch (Throwable ex) {
			Logger.error(TAG, "Diagnostic info report exception, %s", ex.getMessage());
		}
	}

	private void reportCrash() {
		BufferedReader reader = null;
		try {
			File dumpFile = new File(PushActions.getCrashDumpFilePath());
			// Marker file beside the dump with its extension replaced by .rep; its presence means
			// the dump was already reported.
			File reportFile = new File(FileUtils.stripExtension(PushActions.getCrashDumpFilePath()) + ".rep");
			if (dumpFile.exists() && !reportFile.exists()) {
				StringBuilder sbuild = new StringBuilder();
				reader = new BufferedReader(new FileReader(dumpFile));
				String line;
				while ((line = reader.readLine()) != null) {
					sbuild.append(line);
					sbuild.append("\n");
				}
				AppPreferences prefs = AppPreferences.getInstance(context);
				PushCenterClient.reportRuntimeInfo(context, prefs.getAppKey(), prefs.getAppSecret(),
						prefs.getClientId(), sbuild.toString(), new CrashReportCallback(this, dumpFile, reportFile));
			}
		} catch (Throwable ex) {
			Logger.error(TAG, "Crash info report exception, %s", ex.getMessage());
		}
	}

	public void check() {
		// Uses the current time as the reference.
		this.checkAndReport(0);
	}

	public void checkAndReport(long now) {
		if (this.enabled) {
			this.tryReport(false, true, now);
		}
	}

	public boolean writeDiagnosticInfo(File dest) {
		try {
			FileOutputStream fos = new FileOutputStream(dest);
			PrintWriter writer = new PrintWriter(fos);

			writer.write(">>DiagnosticInfo\n");
			Bundle stats = MethodTimer.getStatsBundle();
			for (String key : stats.keySet()) {
				Bundle itemBunle = stats.getBundle(key);
				if (itemBunle != null) {
					writer.write(key);
					writer.write("(calls=");
					writer.write(String.valueOf(itemBunle.getLong("calls")));
					writer.write(",time=");
					writer.write(String.valueOf(itemBunle.getLong("time") / 1000.0));
					writer.write("ms)\n");
				}
			}
			writer.write("\n");
			writer.flush();
			int level = Logger.getLevel();
			// The stream stays open because Logger writes to it for 30 minutes; FlushAndCloseTask
			// then restores the level read above and closes it.
			Logger.setOutput(fos, 30 * 60 * 1000, new FlushAndCloseTask(this, level, fos));
			return true;
		} catch (Exception ex) {
			Logger.error(TAG, "Collect diagnostic info exception, %s", ex.getMessage());
			return false;
		}
	}

	public boolean reportDiagnosticFile(File src, int tryTimes) {
		BufferedReader reader = null;
		try {
			StringBuilder sbuild = new StringBuilder();
			reader = new BufferedReader(new FileReader(src));
			String line;
			// Stops reading once the buffer reaches 10 KB; the last line can push it past, e.g.
			// 10200 characters plus a 500-character line.
			while ((line = reader.readLine()) != null && sbuild.length() < 10 * 1024) {
				sbuild.append(line);
				sbuild.append("\n");
			}
			AppPreferences prefs = AppPreferences.getInstance(context);
			PushCenterClient.reportRuntimeInfo(context, prefs.getAppKey(), prefs.getAppSecret(), prefs.getClientId(),
					sbuild.toString(), new DiagnosticReportCallback(this, src, tryTimes));

			// True only means the request was issued; the outcome arrives in
			// DiagnosticReportCallback.
			return true;
		} catch (Exception ex) {
			Logger.error(TAG, "Diagnostic info report exception, %s", ex.getMessage());
			return false;

		}
	}

}
