package com.testin.agent.upload.sender;

import android.content.Context;

import com.testin.agent.core.AgentCore;
import com.testin.agent.network.HttpUtil;
import com.testin.agent.sysinfo.AgentPrefs;
import com.testin.agent.sysinfo.NetworkHelper;
import com.testin.agent.upload.UploadType;

/**
 * Posts payloads to the collector.
 */
public class HttpSender {

    /**
     * Sends nothing while the stored upload switch is off; a failed post is tried once more when
     * retry is set. True when the collector took the payload.
     */
    public boolean send(UploadType type, String payload, boolean retry) {
        Context context = AgentCore.context;
        // Without a context the switch can't be read, so the payload is sent anyway.
        if (context != null && !AgentPrefs.isUploadEnabled(context)) {
            return false;
        }
        // 3000 ms is the timeout used when no context is set.
        int timeout = context == null ? 3000 : AgentPrefs.getTimeout(context);
        String url = NetworkHelper.buildCollectorUrl(type.getPath());
        boolean sent = HttpUtil.httpPostSucceeded(url, payload, type.name(), timeout);
        // At most two attempts, one right after the other with no delay.
        if (!sent && retry) {
            sent = HttpUtil.httpPostSucceeded(url, payload, type.name(), timeout);
        }
        return sent;
    }
}
