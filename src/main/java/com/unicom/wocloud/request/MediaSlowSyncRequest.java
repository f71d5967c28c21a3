/*
 * Builds a paged full-listing request for one media type. SyncType.valueOfSlowString supplies the
 * API path, and getTag reuses it as the "slowSync" suffix. Limit and offset go into the query
 * once, in the constructor.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.SyncType;

import java.util.Vector;

/**
 * 
 * 全量同步
 * 
 * 
 */
public class MediaSlowSyncRequest extends BaseRequest {

    private transient SyncType syncType;
    private transient long limit;
    private transient long offset;

    public MediaSlowSyncRequest(SyncType type, long limit, long offset) {
        this.syncType = type;
        this.limit = limit;
        this.offset = offset;
        Vector<String> vcParams = new Vector<String>();
        vcParams.addElement("limit=" + limit);
        vcParams.addElement("offset=" + offset);
        vcParams.addElement("responsetime=" + true);
        // Here the API path itself is the type's slow-sync string, not a fixed path with a type
        // parameter.
        mUrl = createUrl(SyncType.valueOfSlowString(type), "get", vcParams);
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public void setSyncType(SyncType syncType) {
        this.syncType = syncType;
    }

    public long getLimit() {
        return limit;
    }

    /**
     * Changes the stored limit only; mUrl still carries the value given to the constructor. The
     * same holds for setOffset.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String getTag() {
        return "slowSync" + SyncType.valueOfSlowString(syncType);
    }

}
