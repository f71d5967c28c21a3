/*
 * Wraps the push SDK's per-app settings. A preference file named from the organization identifier
 * holds the client id, sync time, flags and udf. values, while the app key and secret come from
 * manifest meta-data. getInstance builds a new wrapper on each call, but every wrapper reads the
 * same file and shares the static key caches, so instances are interchangeable.
 */
package com.jalnovia.android.push.service;

import android.content.Context;

import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.PreferenceUtils;
import com.jalnovia.android.push.PushActions;

public class AppPreferences
{
  private Context context;
  private String preferencesName;
  
  /**
   * A non-null meta-data value stays cached for the life of the process; a missing value stays
   * null and is looked up again on each call.
   */
  private static String appKeyCache;
  private static String appSecretCache;
  
  private AppPreferences(Context context)
  {
    this.context = context;
    this.preferencesName = PushActions.getOrganizationIdentifier() + ".android.push.sdk.preferences.app";
  }
  
  public static AppPreferences getInstance(Context context) {
    return new AppPreferences(context);
  }
  
  public String getAppKey() {
    if (appKeyCache == null) {
      appKeyCache = AppInfoUtils.getMetaString(this.context, "PUSH_APP_KEY", null);
    }
    return appKeyCache;
  }
  
  public String getAppSecret() {
    if (appSecretCache == null) {
      appSecretCache = AppInfoUtils.getMetaString(this.context, "PUSH_APP_SECRET", null);
    }
    return appSecretCache;
  }
  
  /**
   * The package of the app these preferences belong to.
   */
  public String getPackageName() {
    return this.context.getPackageName();
  }
  
  public String getClientId() {
    return PreferenceUtils.getString(this.context, this.preferencesName, "clientId", null);
  }
  
  public void setClientId(String clientId) {
    PreferenceUtils.putString(this.context, this.preferencesName, "clientId", clientId);
  }
  
  public boolean isEnableDebugMode() {
    return PreferenceUtils.getBoolean(this.context, this.preferencesName, "enableDebugMode", false);
  }
  
  public void setEnableDebugMode(boolean enableDebugMode) {
    PreferenceUtils.putBoolean(this.context, this.preferencesName, "enableDebugMode", enableDebugMode);
  }
  
  public boolean isEnableDevelopmentMode() {
    return PreferenceUtils.getBoolean(this.context, this.preferencesName, "enableDevelopmentMode", false);
  }

  public boolean isEnablePushService() {
    // Defaults to true, so push stays enabled until false is stored.
    return PreferenceUtils.getBoolean(this.context, this.preferencesName, "enablePushService", true);
  }
  
  public void setEnablePushService(boolean enablePushService) {
    PreferenceUtils.putBoolean(this.context, this.preferencesName, "enablePushService", enablePushService);
  }
  
  public long getSyncTime() {
    return PreferenceUtils.getLong(this.context, this.preferencesName, "syncTime", 0L);
  }
  
  public void setSyncTime(long syncTime) {
    PreferenceUtils.putLong(this.context, this.preferencesName, "syncTime", syncTime);
  }
  
  public String getUdf(String key) {
    // Keys are stored under a "udf." prefix, e.g. udf.appKey; an absent key reads as the empty
    // string.
    return PreferenceUtils.getString(this.context, this.preferencesName, "udf." + key, "");
  }
  
  public void setUdf(String key, String value) {
    PreferenceUtils.putString(this.context, this.preferencesName, "udf." + key, value);
  }
  
  /**
   * Clears only registration state; debug, push-enabled and udf. values stay, so the app key
   * recorded by CheckAppPreferencesFilter survives a reset.
   */
  public void reset() {
    setClientId(null);
    setSyncTime(0L);
  }
  
  public void assertConfigured() {
    // Throws AssertionError, an Error, so only a catch of Throwable or Error, as in
    // CheckAppPreferencesFilter, stops it.
    if ((getAppKey() == null) || (getAppSecret() == null))
      throw new AssertionError("PUSH_APP_KEY or PUSH_APP_SECRET required");
  }
}
