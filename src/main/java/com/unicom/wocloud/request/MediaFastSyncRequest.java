/*
 * Builds a change-feed request for one media type. It sends the type's fast-sync name and a from
 * point, and getTag reuses that same name, e.g. "fastSync" plus it.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;

import java.util.Vector;

/**
 * Fast MediaFileSync Request
 * 
 * 
 */
public class MediaFastSyncRequest extends BaseRequest {

    private transient SyncType syncType;

    public MediaFastSyncRequest(SyncType type, String from) {
        this.syncType = type;
        Vector<String> vcParams = new Vector<String>();
        vcParams.addElement("type=" + SyncType.valueOfFastString(type));
        // A null or empty from is replaced by a fixed timestamp literal, so the from parameter is
        // never blank.
        if (StringUtil.isNullOrEmpty(from)) {
            String fromtime = "19700101T000000Z";
            vcParams.addElement("from=" + fromtime);
        } else {
            vcParams.addElement("from=" + from);
        }
        vcParams.addElement("responsetime=" + true);
        mUrl = createUrl("profile/changes", "get", vcParams);
    }

    public SyncType getSyncType() {
        return syncType;
    }

    /**
     * Changes only the stored type; the URL was fixed in the constructor, so afterwards the tag
     * and the URL can disagree.
     */
    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    @Override
    public String getTag() {
        return "fastSync" + SyncType.valueOfFastString(syncType);
    }
}
