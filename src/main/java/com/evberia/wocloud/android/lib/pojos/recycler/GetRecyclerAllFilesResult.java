/*
 * Holds the reply for a recycler listing: a response time string plus a list of Content entries,
 * each a flat set of string attributes read through getters. Nothing in the class assigns its
 * fields, so every value stays null unless written reflectively. The list getter hands out the
 * stored list itself, not a copy.
 */
package com.evberia.wocloud.android.lib.pojos.recycler;

import java.util.List;

public class GetRecyclerAllFilesResult {
    private String response_time;
    /**
     * Null until set, so callers must check it before looping over the entries.
     */
    private List<Content> recycles;

    public String getResponse_time() {
        return response_time;
    }

    public List<GetRecyclerAllFilesResult.Content> getRecycles() {
        return recycles;
    }

    /**
     * Declared as a non-static inner class, so creating a Content with new needs an enclosing
     * GetRecyclerAllFilesResult instance; a static nested class would not.
     */
    public class Content{
        private String id;
        private String userid;
        private String tenantid;
        private String appid;

        private String type;
        private String deviceid;
        private String lastmod;
        private String status;
        private String mediaid;
        private String media_name;
        private String media_type;
        /**
         * Like lastmod, ctime is kept as raw text, so any time comparison must first parse it and
         * handle null.
         */
        private String ctime;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getTenantid() {
            return tenantid;
        }

        public String getAppid() {
            return appid;
        }

        public String getType() {
            return type;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getLastmod() {
            return lastmod;
        }

        public String getStatus() {
            return status;
        }

        public String getMediaid() {
            return mediaid;
        }

        public String getMedia_name() {
            return media_name;
        }

        public String getMedia_type() {
            return media_type;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
