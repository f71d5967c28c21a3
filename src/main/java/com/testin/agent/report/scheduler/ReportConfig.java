package com.testin.agent.report.scheduler;

/**
 * The agent's switches, copied from its preferences by AgentPrefs.applyStoredSettings, and the
 * report period in milliseconds.
 */
public class ReportConfig {
    /**
     * Static, so every instance shares it; 300000 ms is five minutes.
     */
    public static long period = 300000L;

    /**
     * Every switch stays false until AgentPrefs.applyStoredSettings copies the preferences in, so
     * reading them earlier gives the defaults.
     */
    private boolean debug;
    private boolean appLogPermission;
    private boolean appActPermission;
    private boolean collectNDKCrash;
    private boolean openAPM;
    private boolean openCrash;
    private boolean openEx;
    private boolean reportOnlyWifi;
    private boolean reportOnBack;
    private boolean openNetworkMonitor;
    private String userInfo;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAppLogPermission(boolean appLogPermission) {
        this.appLogPermission = appLogPermission;
    }

    public void setAppActPermission(boolean appActPermission) {
        this.appActPermission = appActPermission;
    }

    public void setCollectNDKCrash(boolean collectNDKCrash) {
        this.collectNDKCrash = collectNDKCrash;
    }

    public void setOpenAPM(boolean openAPM) {
        this.openAPM = openAPM;
    }

    public void setOpenCrash(boolean openCrash) {
        this.openCrash = openCrash;
    }

    public void setOpenEx(boolean openEx) {
        this.openEx = openEx;
    }

    public void setReportOnlyWifi(boolean reportOnlyWifi) {
        this.reportOnlyWifi = reportOnlyWifi;
    }

    public void setReportOnBack(boolean reportOnBack) {
        this.reportOnBack = reportOnBack;
    }

    public void setOpenNetworkMonitor(boolean openNetworkMonitor) {
        this.openNetworkMonitor = openNetworkMonitor;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
