/*
 * Builds the group-shared sync request in one of three modes picked by syncType: a paged full
 * listing, a change feed since a given point, or a lookup of specific ids. Both argument-taking
 * constructors store their inputs and then call init, which turns the current fields into mUrl.
 * The no-argument constructor leaves mUrl unset, so callers using it must set the fields and then
 * call init themselves. getTag reports the same mode split, so tag and URL agree only while
 * syncType is not changed after init.
 */
package com.unicom.wocloud.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * 组共享同步请求
 * 
 */
public class GroupShareSyncRequest extends BaseRequest {

    /**
     * Mode selector read by both init and getTag; any value other than 0 or 1 falls into the
     * by-ids branch.
     */
    private transient int syncType;// 0:slow sync, 1:fast sync,2:sync by ids
    /**
     * Paging window for mode 0 only; with the defaults the query carries limit=100000 and
     * offset=0.
     */
    int offset = 0;
    int limit = 100000;
    private String from;
    private JSONArray ids;

    /**
     * 普通共享同步
     * 
     * @param type
     * @param from
     * @param ids
     */
    public GroupShareSyncRequest(int type, String from, JSONArray ids) {
        syncType = type;
        this.from = from;
        this.ids = ids;
        init();
    }

    public GroupShareSyncRequest(int type, String from) {
        syncType = type;
        this.from = from;
        init();
    }

    public GroupShareSyncRequest() {

    }

    /**
     * Rebuilds mUrl from the fields as they are now, so it must run again after any setter call
     * for the change to reach the URL.
     */
    public void init() {
        String api = "";
        Vector<String> vector = new Vector<String>();
        if (syncType == 0) {
            api = "groupshared";
            vector.addElement("limit=" + limit);
            vector.addElement("offset=" + offset);
        } else if (syncType == 1) {
            api = "profile/changes";
            vector.addElement("from=" + from);
            vector.addElement("type=" + "groupshared");
        } else {
            api = "groupshared";
            JSONObject json = new JSONObject();
            json.put("ids", ids);
            // The ids array is wrapped as {"ids":[...]} and URL-encoded, because the JSON quotes
            // and brackets travel inside a query value.
            vector.addElement("id=" + URLEncoder.encode(json.toJSONString()));
        }
        // Added in every mode, after the mode-specific parameters.
        vector.addElement("responsetime=" + "true");
        mUrl = createUrl(api, "get", vector);
    }

    @Override
    public String getTag() {
        if (syncType == 0) {
            return "groupshare_slowsync";
        } else if (syncType == 1) {
            return "groupshare_fastsync";
        } else {
            return "groupshare_ids_sync";
        }
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public JSONArray getIds() {
        return ids;
    }

    public void setIds(JSONArray ids) {
        this.ids = ids;
    }

}
