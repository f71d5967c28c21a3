/*
 * Serializable record of one file in a group space: ids, name, size, date and three kinds of URL
 * as strings, plus two UI flags. Each value is set and read through plain accessors with no checks
 * or conversions, so callers parse size, date and percent themselves.
 */
package com.unicom.wocloud.model;

/**
 * A file shared into a group space.
 */
public class GroupShareBean implements java.io.Serializable {

    /**
     * Fixed serialization id, so serialized copies still read back after compatible changes;
     * changing it breaks old copies.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * fileid is separate from id and is set only through setFileid.
     */
    private String fileid;
    private String name;
    /**
     * Size, date and percent are kept as text, exactly as given to their setters.
     */
    private String size;
    private String date;
    private String url;
    /**
     * Three separate URLs, url, mediaserverurl and portalurl; nothing here picks between them, so
     * callers choose.
     */
    private String mediaserverurl;
    private String portalurl;
    private String folderid;
    private String groupid;
    private String ownerid;
    private String ownerName;
    /**
     * Permission and encryptStatus are plain strings whose values are not checked here.
     */
    private String permission;
    private String encryptStatus;
    private String percent;
    /**
     * select and showMenu have setters only and start false.
     */
    private boolean select;
    private boolean showMenu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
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

    public String getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(String encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }
}
