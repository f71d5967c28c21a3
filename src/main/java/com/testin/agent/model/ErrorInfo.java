package com.testin.agent.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app and device an error report comes from.
 */
public class ErrorInfo {
    private final String packageName;
    private final String deviceModel;
    private String appVersion = "";

    public ErrorInfo(Context context) {
        packageName = context.getPackageName();
        // Build.MODEL is read once, when the object is made.
        deviceModel = Build.MODEL;
        // A package the manager can't find leaves appVersion as the empty string instead of
        // failing construction.
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
