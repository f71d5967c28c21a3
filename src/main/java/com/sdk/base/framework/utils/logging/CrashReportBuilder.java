/*
 * Builds a plain-text crash report: the constructor captures package, app version and device
 * details once as "label:value" strings, and buildReport adds a timestamp and the throwable's full
 * stack trace. Each item sits on its own CRLF-terminated line, and a trailing blank line keeps
 * reports apart when several are appended to one file.
 */
package com.sdk.base.framework.utils.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.sdk.base.framework.utils.app.AppUtils;
import com.sdk.base.framework.utils.app.JarUtils;
import com.sdk.base.framework.utils.format.DateFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息汇总类
 * 
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class CrashReportBuilder {
	/**
	 * 包名称
	 */
	String packageInfo;
	/**
	 * 应用程序版本名称
	 */
	String versionName;
	/**
	 * 应用程序版本号
	 */
	String versionCode;
	/**
	 * jar包名称
	 */
	String jarName;
	/**
	 * OS版本
	 */
	String osVersion;
	/**
	 * 手机型号
	 */
	String model;
	/**
	 * 手机厂商
	 */
	String manufacturer;

	public CrashReportBuilder(Context context) {
		packageInfo = "package:" + AppUtils.getPackageName(context);
		versionName = "appVerName:" + AppUtils.getVersionName(context);
		this.versionCode = "appVerName:" + AppUtils.getVersionCode(context);
		this.jarName = "jarName:" + JarUtils.getJarName();
		this.osVersion = "osVer:" + Build.VERSION.RELEASE;
		this.model = "model:" + Build.MODEL;

		// If reading the manufacturer throws, the brand is recorded in its place under the same
		// label.
		try {
			manufacturer = "manufacturer:" + Build.MANUFACTURER;
		} catch (Exception e) {
			manufacturer = "manufacturer:" + Build.BRAND;
		}
	}

	/**
	 * 将手机信息以及异常信息以字符串形式返回
	 * 
	 * @param t
	 *            Throwable对象
	 * @return 包含详细错误信息的字符串
	 */
	public String buildReport(Throwable t) {
		// A null throwable yields null; LogFileManager.saveCrashLog then fails on getBytes and
		// returns false.
		if (t == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		// Formats through DateFormatter's shared static formatter, which formatNow re-patterns on
		// each call.
		String time = "logTime:" + DateFormatter.formatNow("yyyy/MM/dd HH:mm:ss");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		String except = "exception:" + writer.toString();
		printWriter.close();

		sb.append(time).append("\r\n");
		sb.append(packageInfo).append("\r\n");
		sb.append(versionName).append("\r\n");
		sb.append(versionCode).append("\r\n");
		sb.append(jarName).append("\r\n");
		sb.append(osVersion).append("\r\n");
		sb.append(manufacturer).append("\r\n");
		sb.append(model).append("\r\n");
		sb.append(except).append("\r\n");
		sb.append("\r\n");

		return sb.toString();
	}
}
