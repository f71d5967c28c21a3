/*
 * Reads and writes agent settings in one private preferences file: the save methods each commit a
 * single key, and the getters return it with a fallback. applyStoredSettings copies the stored
 * flags into AgentCore.config and ReportConfig.period, so AgentCore.context and AgentCore.config
 * must already be set when it runs. The int getters for limits and timeout treat a stored zero as
 * unset and return their defaults. isConfigUpdateDue builds on the stored update time to decide
 * whether a day has passed.
 */
package com.testin.agent.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.core.AgentCore;
import com.testin.agent.report.scheduler.ReportConfig;

public class AgentPrefs {
  public static String getDeviceId(Context context) {
    // Returns an empty string until saveDeviceId has stored a value.
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getString("DID", "");
  }

  public static void applyStoredSettings() {
    SharedPreferences prefs = AgentCore.context.getSharedPreferences(
      "TestinAgent", Context.MODE_PRIVATE);
    // Each flag takes its default when its key is absent, and only the APM and network-monitor
    // switches default to off.
    AgentCore.config.setDebug(prefs.getBoolean("ISDb", true));
    AgentCore.config.setAppLogPermission(prefs.getBoolean("LPer", true));
    AgentCore.config.setAppActPermission(prefs.getBoolean("APer", true));
    AgentCore.config.setCollectNDKCrash(prefs.getBoolean("ISNCh", true));
    AgentCore.config.setOpenAPM(prefs.getBoolean("ISAPM", false));
    AgentCore.config.setOpenCrash(prefs.getBoolean("ISCh", true));
    AgentCore.config.setOpenEx(prefs.getBoolean("ISEx", true));
    AgentCore.config.setReportOnlyWifi(prefs.getBoolean("ISRWifi", true));
    AgentCore.config.setReportOnBack(prefs.getBoolean("ISRb", true));

    // The period is overwritten only when a value was stored, so a period already set in
    // ReportConfig survives; because of this check the 300000 fallback is never actually returned.
    if (prefs.contains("rperiod")) {
      ReportConfig.period = prefs.getLong("rperiod", 300000L);
    }

    AgentCore.config.setOpenNetworkMonitor(prefs.getBoolean("ISNetwork", false));
  }

  public static void saveConfigVersion(Context context, int configVersion) {
    SharedPreferences prefs = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

    // commit() writes synchronously, so the value is persisted before the method returns; every
    // save method here works this way.
    prefs.edit().putInt("cfVer", configVersion).commit();
  }

  public static void saveUpdateTime(Context context, long updateTime) {
    context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).edit().putLong("UpCfTm", updateTime).commit();
  }

  public static void saveDeviceId(Context context, String did) {
    SharedPreferences prefs = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

    prefs.edit().putString("DID", did).commit();
  }

  public static void saveUploadSwitch(Context context, boolean enabled) {
    SharedPreferences prefs = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

    prefs.edit().putBoolean("upSw", enabled).commit();
  }

  public static int getUploadType(Context context) {
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("UTy", 0);
  }

  public static void saveMaxErrorNum(Context context, int maxErrorNum) {
    SharedPreferences prefs = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

    prefs.edit().putInt("maxENum", maxErrorNum).commit();
  }

  public static void saveTimeout(Context context, int timeout) {
    SharedPreferences prefs = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

    prefs.edit().putInt("TO", timeout).commit();
  }

  public static boolean isUploadEnabled(Context context) {
    // Defaults to true, so uploads stay enabled until saveUploadSwitch stores false.
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getBoolean("upSw", true);
  }

  public static int getConfigVersion(Context context) {
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("cfVer", 0);
  }

  public static long getUpdateTime(Context context) {
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getLong("UpCfTm", 0L);
  }

  public static boolean isConfigUpdateDue(Context context) {
    long lastUpdateTime = getUpdateTime(context);

    // A zero or negative stored time makes an update due at once, including the default of 0 when
    // nothing was ever saved.
    if (lastUpdateTime <= 0L) {
      return true;
    }

    long curTime = System.currentTimeMillis();
    // 86400000 ms is 24 hours; for example, saved at 1000 and checked at 86401000 gives a
    // difference of exactly 86400000, which counts as due.
    return curTime - lastUpdateTime >= 86400000L;
  }

  public static int getMaxErrorNum(Context context) {
    int num = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxENum", 2);

    // A stored zero falls back to 2, so zero cannot be used to mean no limit, while negative
    // values pass through unchanged.
    return num == 0 ? 2 : num;
  }

  public static int getMaxCustomActionNum(Context context) {
    int num = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxCANum", 20);

    return num == 0 ? 20 : num;
  }

  public static int getMaxEventActionNum(Context context) {
    int num = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("maxEANum", 20);

    return num == 0 ? 20 : num;
  }

  public static int getTimeout(Context context) {
    int num = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getInt("TO", 3000);

    // The same zero fallback applies, here to 3000.
    return num == 0 ? 3000 : num;
  }

  public static String getLogcatCommand(Context context) {
    // The command is only returned as a string; nothing in this class runs it.
    return context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).getString("LSpt", "logcat -t 100 -v time");
  }
}
