/*
 * Static logging front end that writes to Android logcat or, for a limited time, to a stream set
 * through setOutput. Every public method formats its message with String.format and passes it to
 * log, which drops messages below the current level and picks the target. A stream output has a
 * deadline. The first message logged after the deadline is still written; then onTimeout runs and
 * the stream is closed, so later messages go back to logcat.
 */
package com.jalnovia.android.util;

import android.util.Log;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

public class Logger {

	private static Runnable onTimeout;
	private static Writer writer;
	private static long deadline;
	/**
	 * Log priorities run from 2 (VERBOSE) to 7 (ASSERT), so this default drops every message until
	 * setLevel lowers it. setLevel(Log.INFO) keeps INFO, WARN, ERROR and ASSERT.
	 */
	private static int level = Integer.MAX_VALUE;

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int value) {
		level = value;
	}

	private static void log(int priority, String tag, String message, Throwable exception) {
		if (priority < getLevel()) {
			return;
		}

		if (writer != null) {
			writeToStream(priority, tag, message, exception);
			// The deadline is checked only while logging, so with no messages the stream stays
			// open past it.
			if (System.currentTimeMillis() > deadline) {
				if (onTimeout != null) {
					onTimeout.run();
				}
				closeOutput();
			}
		} else {
			printToLogcat(priority, tag, message, exception);
		}
	}

	public static void setOutput(OutputStream stream, long duration, Runnable onTimeout) {
		// Closes any earlier stream first. A null stream leaves logcat as the target, but the new
		// deadline and callback are still stored.
		closeOutput();
		writer = stream == null ? null : new PrintWriter(stream);
		deadline = System.currentTimeMillis() + duration;
		Logger.onTimeout = onTimeout;
	}

	public static void info(String tag, String format, Object... args) {
		// Formatting happens before the level check, so a filtered message still pays for
		// String.format, and a bad format string throws here.
		log(Log.INFO, tag, String.format(format, args), null);
	}

	public static void error(String tag, Throwable exception, String format, Object... args) {
		log(Log.ERROR, tag, String.format(format, args), exception);
	}

	public static void closeOutput() {
		if (writer != null) {
			StreamUtils.close(writer);
			writer = null;
		}
	}

	private static void printToLogcat(int priority, String tag, String message, Throwable exception) {
		if (exception == null) {
			Log.println(priority, tag, message);
		} else {
			Log.println(priority, tag, message + "\n" + Log.getStackTraceString(exception));
		}
	}

	public static void debug(String tag, String format, Object... args) {
		log(Log.DEBUG, tag, String.format(format, args), null);
	}

	public static void warn(String tag, Throwable exception, String format, Object... args) {
		log(Log.WARN, tag, String.format(format, args), exception);
	}

	private static void writeToStream(int priority, String tag, String message, Throwable exception) {
		try {
			String token;
			switch (priority) {
				case Log.DEBUG:
					token = "D";
					break;
				case Log.ERROR:
					token = "E";
					break;
				case Log.INFO:
					token = "I";
					break;
				case Log.WARN:
					token = "W";
					break;
				case Log.ASSERT:
					token = "A";
					break;
				default:
					token = "V";
					break;
			}
			// Each entry is a DateFormats timestamp, then for example "W/Net retry failed" for a
			// warning. When an exception is given, its stack trace follows on the next lines.
			writer.write(String.format("%s %s/%s %s%s\n", DateFormats.getDefaultFormat().format(new Date()), token, tag,
					message, exception == null ? "" : "\n" + Log.getStackTraceString(exception)));
			writer.flush();
		} catch (Exception e) {
			// 有异常的情况下直接输出到LogCat
			printToLogcat(priority, tag, message, exception);
		}
	}

	public static void error(String tag, String format, Object... args) {
		log(Log.ERROR, tag, String.format(format, args), null);
	}

	public static void warn(String tag, String format, Object... args) {
		log(Log.WARN, tag, String.format(format, args), null);
	}

	public static void d(String tag, String format, Object... args) {
		debug(tag, format, args);
	}

	/**
	 * Logs the exception with its stack trace at debug level.
	 */
	public static void debugException(String tag, Throwable exception, String format, Object... args) {
		log(Log.DEBUG, tag, String.format(format, args), exception);
	}

	public static void i(String tag, String format, Object... args) {
		info(tag, format, args);
	}

	public static void i(String tag, Throwable exception, String format, Object... args) {
		log(Log.INFO, tag, String.format(format, args), exception);
	}

	public static void w(String tag, String format, Object... args) {
		warn(tag, format, args);
	}

	public static void e(String tag, Throwable exception, String format, Object... args) {
		error(tag, exception, format, args);
	}
}
