/*
 * Keeps crash logs as one file per day, named from the current date as yyyy-MM-dd.log, in the
 * app's internal files directory. saveCrashLog appends a CrashReportBuilder report to today's
 * file, while listLogFiles and deleteOldLogs scan the same directory and leave out today's file,
 * whose name each recomputes at call time.
 */
package com.sdk.base.framework.utils.logging;

import android.content.Context;

import com.sdk.base.framework.config.FrameworkConfig;
import com.sdk.base.framework.utils.format.DateFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 日志文件管理类
 * 
 */
public class LogFileManager {

	private static final String TAG = LogFileManager.class.getName();
	
	private static boolean debug = FrameworkConfig.isDebug;

	/**
	 * 列出所有日志文件（除当天的以外）
	 * 
	 * @param context
	 *            Context对象
	 * @return 文件列表；目录为空时返回null
	 */
	public static ArrayList<File> listLogFiles(Context context) {
		String currentFileName = DateFormatter.formatNow("yyyy-MM-dd") + ".log";
		ArrayList<File> fileList = new ArrayList<File>();
		File[] fs = context.getFilesDir().listFiles();

		// A missing or empty directory gives null rather than an empty list, so callers must check
		// for null.
		if (fs == null || fs.length <= 0) {
			return null;
		}

		File file;
		for (int i = 0; i < fs.length; i++) {
			file = fs[i];
			// Any regular file other than today's log is listed, including files not ending in
			// .log; subdirectories are skipped.
			if (file.isFile() && !file.getName().equals(currentFileName)) {
				fileList.add(file);
			}
		}

		return fileList;
	}

	/**
	 * 将应用崩溃日志以追加形式保存至本地文件
	 * 
	 * @param context
	 *            Context对象
	 * @param t
	 *            Throwable对象
	 * @return true保存成功，false保存失败
	 */
	public static boolean saveCrashLog(Context context, Throwable t) {
		String log = new CrashReportBuilder(context).buildReport(t);

		try {
			File dir = context.getFilesDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir, DateFormatter.formatNow("yyyy-MM-dd")
					+ ".log");
			// Append mode lets several crashes on the same day accumulate in one file.
			FileOutputStream fos = new FileOutputStream(f, true);
			fos.write(log.getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			LogUtils.error(TAG, e.getMessage(), debug);
			return false;
		}

		return true;
	}

	/**
	 * 删除旧的日志文件
	 * 
	 * @param context
	 *            Context对象
	 */
	public static void deleteOldLogs(Context context) {
		String currentFileName = DateFormatter.formatNow("yyyy-MM-dd") + ".log";
		File[] fs = context.getFilesDir().listFiles();

		if (fs == null || fs.length <= 0) {
			return;
		}

		File file;
		for (int i = 0; i < fs.length; i++) {
			file = fs[i];
			String fName = file.getName();
			// Only files ending in .log are deleted, and today's log is always kept.
			if (file.isFile() && fName.endsWith(".log") && !fName.equals(currentFileName)) {
				// A file that fails to delete is left in place without any log message and is
				// tried again on the next call.
				if (file.delete()) {
					LogUtils.debug(TAG, "文件" + fName + ".log删除成功", debug);
				}
			}
		}
	}
}
