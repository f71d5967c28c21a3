/*
 * Device facts for the app: a lasting device id, the model, the app's version name, and whether
 * the active network is connected or connected over Wi-Fi.
 */
package com.unicom.wocloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 手机设备信息
 */
public class PhoneBaseUtil {

    /**
     * Shared-data key under which the first id found is stored.
     */
    private static final String DEVICE_ID = "device_id";

    /**
     * 设备标识：Android ID，取不到时用一个保存下来的随机标识
     */
    public static String getDeviceId(Context context) {
        String id = DataTool.getShareData(DEVICE_ID, "");
        // Once stored, later calls return the saved id without asking the system again.
        if (StringUtil.isNullOrEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtil.isNullOrEmpty(id)) {
                // Without an Android ID a random UUID with its dashes removed is used, 32 hex
                // characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            DataTool.setShareData(DEVICE_ID, id);
        }
        return id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
