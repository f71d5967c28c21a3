/*
 * A plain data holder of thirteen text fields, each with a getter and a setter and no other logic.
 * Setters store the value as given, with no checks or conversion, so a field read before its
 * setter runs returns null. Numeric-looking values such as the size stay text, and any parsing or
 * arithmetic on them falls to the reader.
 */
package com.unicom.wocloud.database.entity;

/**
 * Entity: a file shared into a group (older group screens).
 */
public class GroupShare {

    private String id;
    private String groupid;
    private String fileid;
    private String folderid;
    private String name;
    /**
     * Kept as text, so a reader that needs a number must parse it; this class does no arithmetic
     * on it.
     */
    private String size;
    private String date;
    /**
     * Three separate address fields are stored independently; nothing here chooses between them or
     * fills one from another.
     */
    private String url;
    private String mediaserverurl;
    private String portalurl;
    /**
     * The owner's id and name are set separately, and nothing keeps them in step.
     */
    private String ownerid;
    private String ownerName;
    /**
     * Plain text with no set of allowed values checked here.
     */
    private String permission;

    public GroupShare() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaserverurl() {
        return mediaserverurl;
    }

    public void setMediaserverurl(String mediaserverurl) {
        this.mediaserverurl = mediaserverurl;
    }

    public String getPortalurl() {
        return portalurl;
    }

    public void setPortalurl(String portalurl) {
        this.portalurl = portalurl;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
