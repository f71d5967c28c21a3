/*
 * Describes one folder entry as read-only strings and is the element type of the lists in
 * GetAllFoldersResult and GetAllFoldersAndFilesByIdResult.
 */
package com.evberia.wocloud.android.lib.pojos.folders;

public class Folder {

    /**
     * Every field is private with only a getter, and no constructor sets them, so they stay null
     * unless filled by reflection.
     */
    private String id;
    private String tenantid;
    private String appid;
    private String userid;
    private String name;
    private String parentid;
    /**
     * leaf is a String rather than a boolean, so callers must compare its text instead of testing
     * it directly.
     */
    private String leaf;
    private String ftype;
    private String lastmod;
    private String inner_shared_status;
    private String deviceid;

    public String getId() {
        return id;
    }

    public String getTenantid() {
        return tenantid;
    }

    public String getAppid() {
        return appid;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    public String getFtype() {
        return ftype;
    }

    public String getLastmod() {
        return lastmod;
    }

    public String getInner_shared_status() {
        return inner_shared_status;
    }

    public String getLeaf() {
        return leaf;
    }

    public String getDeviceid() {
        return deviceid;
    }
}
