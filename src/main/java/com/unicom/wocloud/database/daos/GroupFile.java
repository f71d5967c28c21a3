/*
 * Holds one row of the GROUP_FILE table: thirteen string fields that GroupFileDao copies to and
 * from the table column by column, plus a selection flag that the DAO never touches.
 * GroupFileDao.readEntity builds an instance with the no-argument constructor and fills it through
 * the setters. bindValues reads it back through the getters, so each persisted field needs both
 * accessors.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a file shared into a group, keyed by the share id.
 */
public class GroupFile {

    /**
     * Primary key of the table. The DAO neither generates nor changes it, so it must be set before
     * insert, or the NOT NULL column rejects the row.
     */
    private String shareid;
    private String groupid;
    private String fileid;
    private String name;
    /**
     * Kept as text like every other field here; nothing in these classes parses it as a number.
     */
    private String size;
    private String date;
    private String ownerid;
    private String owner_name;
    private String encrypt_status;
    private String permission;
    private String source_uri;
    private String status;
    private String url;

    /** selection state in the lists, not stored */
    private boolean mChecked;

    /**
     * Needed by GroupFileDao.readEntity, which creates the instance empty and then sets each
     * column through the setters.
     */
    public GroupFile() {
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public void setEncrypt_status(String encrypt_status) {
        this.encrypt_status = encrypt_status;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSource_uri() {
        return source_uri;
    }

    public void setSource_uri(String source_uri) {
        this.source_uri = source_uri;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
