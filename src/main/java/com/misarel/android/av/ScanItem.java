/*
 * Holds one scanned app or APK file and its result, and maps its fields to columns of a scan log
 * table through the AInitable overrides. Each constructor fills name, package and path from a
 * different source: an APK file on disk, an installed package name, or a PackageInfo. The scan
 * result starts at not-started and is later set through setmScanResult. isVirus, isBroken and
 * isSystemApp then derive verdicts from that result, the virus name and the file path.
 */
package com.misarel.android.av;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.Serializable;

public class ScanItem extends AInitable implements Serializable {
    public static final int SCAN_APK_IS_NOT_STARTING = 0;
	public static final int SCAN_APK_IS_VIRUS = 1; // 表示病毒
	public static final int SCAN_APK_IS_ALLOWED = 2; // 表示已加白
    String id;
    String logId;
    private String apkName;
    private String pkgName;
    private String filePath;
    private int mScanResult;
    private String virusName;
    private String handState;
    private String fileMd5;
    private String scanTime;
    private String versionName;
    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVirusName() {
		return virusName;
	}

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}

	
	
	public int getmScanResult() {
		return mScanResult;
	}

	public void setmScanResult(int mScanResult) {
		this.mScanResult = mScanResult;
	}

	public String getHandState() {
		return handState;
	}

	public void setHandState(String handState) {
		this.handState = handState;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}
	
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public ScanItem() {
        super();
    }

    /**
     * Reads package info straight from the APK file. When that fails, an empty PackageInfo stands
     * in, so pkgName ends up null while apkName and filePath still come from the path.
     */
    public ScanItem(Context c, String apkfilepath) {
        PackageInfo appInfo = AppUtil.getPackageInfoOfApkFile(c, apkfilepath);
        if (appInfo == null)
            appInfo = new PackageInfo();
        if (appInfo.applicationInfo == null)
            appInfo.applicationInfo = new ApplicationInfo();
        appInfo.applicationInfo.publicSourceDir = apkfilepath;
        this.apkName = new File(apkfilepath).getName();
        this.pkgName = appInfo.packageName;
        this.filePath = apkfilepath;
        this.mScanResult = SCAN_APK_IS_NOT_STARTING;
    }

    public ScanItem(String pkgname, Context c) {
        this(c, AppUtil.getPackageInfo(c, pkgname));
    }

    /**
     * packageInfo and its applicationInfo must be non-null; filePath is the installed APK's
     * publicSourceDir.
     */
    public ScanItem(Context c, PackageInfo packageInfo) {
        this.apkName = AppUtil.getApkName(c, packageInfo.packageName);
        this.pkgName = packageInfo.packageName;
        this.mScanResult = SCAN_APK_IS_NOT_STARTING;
        this.filePath = packageInfo.applicationInfo.publicSourceDir;
    }

    /**
     * True unless the item is whitelisted or its virus name is the unzip-failure marker. Because
     * the last check covers that marker by itself, a system app with that name is also not counted
     * as a virus.
     */
    public boolean isVirus() {
        return !(mScanResult == SCAN_APK_IS_ALLOWED || isBroken() || "unzip erro".equals(this.virusName));
    }

    public boolean isBroken() {
        if (isSystemApp())
            return false;
        return "unzip erro".equals(this.virusName);
    }

    /**
     * Counts the item as cleared once no file remains at filePath.
     */
    public boolean hasClear(Context c) {
        return !FileUtil.exists(this.filePath);
    }

    @Override
    public String getTableName() {
        return "ScanVirusLog";
    }

    // Triples of field name, column name and an unset third slot
    @Override
    public Object[] getFieldColumnClassMap() {
        // Only eight fields are mapped, so mScanResult, fileMd5 and versionName are not among the
        // columns; id goes to the _id column.
        return new Object[] { "id", "_id", null, "logId", "logId", null, "apkName",
        		"apkName", null, "pkgName", "pkgName", null, "filePath",
        		"filePath", null, "virusName", "virusName", null,
        		"scanTime", "scanTime", null, "handState", "handState", null };
    }
    
    /**
     * Matches by path prefix, so filePath must be non-null; for example, /data/app/foo-1.apk
     * counts as a system app here.
     */
    public boolean isSystemApp() {
        return filePath.startsWith("/data/app")|| filePath.startsWith("/system/app")|| filePath.startsWith("/system/framework");
    } 
}
