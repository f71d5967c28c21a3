/*
 * Mutable holder for app, device, network and locale descriptors plus a few numeric settings,
 * filled through setters and read back through getters. String fields start as empty strings, so a
 * fresh instance returns "" rather than null from each string getter. None of the setters check
 * their argument, so passing null replaces that default.
 */
package com.testin.agent.info;

public class DeviceInfo {
    private int category;
    private String appKey = "";
    private String appVersion = "";
    private String packageName = "";
    private String deviceId = "";
    private String osVersion = "";
    private String model = "";
    private String brand = "";
    private String carrier = "";
    private String networkType = "";
    private String resolution = "";
    private String language = "";
    private String country = "";
    private String timezone = "";
    private String sdkVersion = "";
    /**
     * Numeric settings default to zero except level, which starts at 1; setters store any int,
     * including negatives, unchanged.
     */
    private int retryCount = 0;
    private int timeout = 0;
    private int level = 1;
    private String extra = "";

    public String getAppKey() {
        return appKey;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * The key is stored as given, with no trimming or emptiness check, so callers that need a
     * non-empty key must check it before calling.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Stored without range checks; getTimeout returns the exact value, and 0 remains until this
     * setter is called.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Overwrites the default of 1; getLevel reports whatever value was last set here.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Free-form string with no format imposed here; it defaults to "" like the other text fields.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getExtra() {
        return extra;
    }

    public int getLevel() {
        return level;
    }
}
