/*
 * Static helpers for server endpoint addresses and the device's network state. The two URL methods
 * return fixed addresses, and the collector one appends the given path unchanged.
 * isNetworkConnected reports whether any network is connected. getNetworkType describes only the
 * active network as a flag and subtype, and getNetworkOperator2 returns the operator code, or "0"
 * when there is none.
 */
package com.testin.agent.sysinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkHelper {
  public static String getApmConfigUrl() {
    return "http://apm-config.sample-host.example:80";
  }

  public static String buildCollectorUrl(String path) {
    // No separator is inserted between the address and the path.
    return "http://apm-collector.sample-host.example:80" + path;
  }

  public static boolean isNetworkConnected(Context c) {
    ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo[] info = cm.getAllNetworkInfo();
      if (info != null) {
        // Every listed network is checked, not only the active one, so any connected entry returns
        // true.
        for (int i = 0; i < info.length; i++) {
          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static String getNetworkOperator2(Context c) {
    TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    String iNetOperator = manager.getNetworkOperator();
    // A null or empty operator code is reported as "0".
    if ((iNetOperator == null) || (iNetOperator.equals("")))
      return "0";
    return iNetOperator;
  }

  public static String getNetworkType(Context c) {
    String networkType = "";

    // Without the permission the result is an empty string, the same as when no network is
    // connected.
    if (!PermissionHelper.hasPermission(c, "android.permission.ACCESS_NETWORK_STATE")) {
      Logger.logInfo("android.permission.ACCESS_NETWORK_STATE is not be found");
      return networkType;
    }

    ConnectivityManager connectivityManager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

    if ((netInfo != null) && (netInfo.isConnected())) {
      int type = netInfo.getType();
      int subType = netInfo.getSubtype();

      // The result has the form flag/subtype: Wi-Fi gives "1/" and any other type gives "0/", so a
      // mobile link with subtype 13 yields "0/13".
      if (type == ConnectivityManager.TYPE_WIFI) {
        networkType = "1" + "/" + subType;
      } else {
        networkType = "0" + "/" + subType;
      }
    }
    return networkType;
  }
}
