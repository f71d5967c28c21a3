/*
 * Holds one share-group row as ten plain strings, one per GROUP column, which GroupDao copies to
 * and from SQLite through these getters and setters. groupid is the primary key and the only field
 * that must be set before an insert.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a share group, keyed by its server id.
 */
public class Group {

    /**
     * Must be non-null when the group is inserted, because GROUPID is NOT NULL.
     */
    private String groupid;
    private String group_name;
    private String userid;
    private String creatorName;
    private String deviceid;
    private String faceid;
    /**
     * Kept as a string; the table stores it as TEXT, so no number parsing happens on the way in or
     * out.
     */
    private String fileCount;
    private String lastmod;
    private String status;
    private String type;

    public Group() {
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public String getLastmod() {
        return lastmod;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
