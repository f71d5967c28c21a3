/*
 * Reports whether an active network connection exists and whether it runs over mobile data or
 * Wi-Fi, asking ConnectivityManager afresh on every call.
 */
package com.unicom.wocloud.utils.gallavio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态
 */
public class NetworkStatus {

    private final Context context;

    public NetworkStatus(Context context) {
        // Keeping the application context, when there is one, means this object holds no reference
        // to a passed-in Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which every query reads as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** 是否通过移动网络连接 */
    public boolean isMobileConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 是否通过WLAN连接 */
    public boolean isWiFiConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
