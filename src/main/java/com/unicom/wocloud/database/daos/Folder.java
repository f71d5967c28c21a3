/*
 * Holds one folder row as plain strings, one field per FOLDER column, so FolderDao can copy it to
 * and from SQLite through these getters and setters with no conversion. folderid is the primary
 * key and the only field the table requires to be set. The checked flag lives only in memory:
 * FolderDao neither binds nor reads it.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a folder of the cloud disk, keyed by its server id.
 */
public class Folder {

    /**
     * Must be non-null before the folder is inserted, since FOLDERID is declared NOT NULL.
     */
    private String folderid;
    private String parentid;
    private String name;
    private String ftype;
    private String lastmod;
    private String deviceid;
    private String appid;
    private String inner_shared_status;
    private String leaf;
    private String isPrivacy;
    private String privacyLoaded;
    private String tenantid;
    private String userid;

    /** selection state in the lists, not stored */
    private boolean mChecked;

    /**
     * FolderDao.readEntity uses this no-argument constructor to build an empty folder before
     * filling it.
     */
    public Folder() {
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getLastmod() {
        return lastmod;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getInner_shared_status() {
        return inner_shared_status;
    }

    public void setInner_shared_status(String inner_shared_status) {
        this.inner_shared_status = inner_shared_status;
    }

    public String getLeaf() {
        return leaf;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public String getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(String isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public String getPrivacyLoaded() {
        return privacyLoaded;
    }

    public void setPrivacyLoaded(String privacyLoaded) {
        this.privacyLoaded = privacyLoaded;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * FolderDao.readEntity never sets this flag, so every folder loaded from the table starts
     * unchecked, and a selection is gone once the object is dropped and reloaded.
     */
    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
