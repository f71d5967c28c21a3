package com.testin.agent.core;

import android.content.Context;

import com.testin.agent.report.scheduler.ReportConfig;

/**
 * The agent's shared state: the app context it reports from and its switches.
 */
public class AgentCore {
    /**
     * Null until set; HttpSender then skips the upload switch and uses a 3000 ms timeout.
     */
    public static Context context;
    public static ReportConfig config = new ReportConfig();
}
