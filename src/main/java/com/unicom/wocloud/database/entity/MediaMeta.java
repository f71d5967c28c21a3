/*
 * Plain serializable record for one file or folder entry, with nearly every attribute kept as a
 * String and only download_data_type (int) and checked (boolean) typed otherwise. Three
 * constructors fill it fully, by id alone, or not at all, and the remaining values are set one by
 * one through the plain getters and setters. No method parses or checks any value, so sizes, dates
 * and the JSON-named fields come back exactly as they were stored. toString prints all 27 fields
 * for logging.
 */
package com.unicom.wocloud.database.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance travel as one serialized object, so every field
 * added here must itself be serializable.
 */
public class MediaMeta implements Serializable {

    /**
     * Fixed at 1 so serialized instances keep matching this class as long as the field changes
     * stay compatible with Java serialization.
     */
    private static final long serialVersionUID = 1L;
    //文件或文件夹的id
    private String id;
    //文件或文件夹的名称
    private String name;
    //操作时间
    private String date;
    //文件大小
    private String size;
    //文件是否是加密文件
    private String encryptStatus;
    //文件同步状态
    private String uploadStatus;
    //文件或文件夹的父目录id
    private String folderid;
    //文件或文件夹所在设备id
    private String deviceid;
    //文件或文件夹创建时间
    private String creationdate;
    private String url;
    //文件的下载路径
    private String viewurl;
    private String mediatype;
    //文件路径
    private String path;
    //文件标记
    private String flag;
    //文件共享状态
    private String innerSharedStatus;
    //文件恢复标记
    private String recycleid;
    private String markStatus;
    private String ftype;
    //图片宽度
    private String img_width;
    //图片高度
    private String img_height;
    //用户id
    private String userid;
    /**
     * Kept as one raw string; nothing in this class parses it as JSON, so callers do the parsing.
     */
    private String groupIdJson;
    private String friendIdJson;

    private String encrypt;

    /**
     * Starts at 0; no constructor sets it, so only setDownload_data_type changes it.
     */
    private int download_data_type = 0;

    //选中
    private boolean checked = false;

    /**
     * Set only through setParentId; no constructor fills it, so it stays null unless a caller sets
     * it.
     */
    private String parentId;

    /**
     * Assigns 21 fields in parameter order; groupIdJson, friendIdJson, encrypt and parentId stay
     * null, download_data_type stays 0 and checked stays false. Every parameter is a String and is
     * matched only by position, so two swapped arguments still compile, for example img_height
     * passed in img_width's slot.
     */
    public MediaMeta(String id, String name, String date, String size,
                     String encryptStatus, String uploadStatus, String folderid,
                     String deviceid, String creationdate, String url, String viewurl,
                     String mediatype, String path, String flag, String innerSharedStatus,
                     String recycleid, String markStatus, String ftype, String img_width,
                     String img_height, String userid) {
        super();
        this.id = id;
        this.name = name;
        this.date = date;
        this.size = size;
        this.encryptStatus = encryptStatus;
        this.uploadStatus = uploadStatus;
        this.folderid = folderid;
        this.deviceid = deviceid;
        this.creationdate = creationdate;
        this.url = url;
        this.viewurl = viewurl;
        this.mediatype = mediatype;
        this.path = path;
        this.flag = flag;
        this.innerSharedStatus = innerSharedStatus;
        this.recycleid = recycleid;
        this.markStatus = markStatus;
        this.ftype = ftype;
        this.img_width = img_width;
        this.img_height = img_height;
        this.userid = userid;
    }

    /**
     * Only id is set; every other String field is null, download_data_type is 0 and checked is
     * false.
     */
    public MediaMeta(String id) {
        super();
        this.id = id;
    }

    /**
     * Leaves every field at its default, so the caller fills the instance through the setters.
     */
    public MediaMeta() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    /**
     * Stored as given with no numeric check, so any numeric use must parse it and handle null or
     * non-numeric text.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(String encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getViewurl() {
        return viewurl;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInnerSharedStatus() {
        return innerSharedStatus;
    }

    public void setInnerSharedStatus(String innerSharedStatus) {
        this.innerSharedStatus = innerSharedStatus;
    }

    public String getRecycleid() {
        return recycleid;
    }

    public void setRecycleid(String recycleid) {
        this.recycleid = recycleid;
    }

    public String getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getImg_width() {
        return img_width;
    }

    public void setImg_width(String img_width) {
        this.img_width = img_width;
    }

    public String getImg_height() {
        return img_height;
    }

    public void setImg_height(String img_height) {
        this.img_height = img_height;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getGroupIdJson() {
        return groupIdJson;
    }

    public void setGroupIdJson(String groupIdJson) {
        this.groupIdJson = groupIdJson;
    }

    public String getFriendIdJson() {
        return friendIdJson;
    }

    public void setFriendIdJson(String friendIdJson) {
        this.friendIdJson = friendIdJson;
    }


    /**
     * Selection flag kept in memory only, false until setChecked(true) is called.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getDownload_data_type() {
        return download_data_type;
    }

    /**
     * Accepts any int; no range is enforced here.
     */
    public void setDownload_data_type(int download_data_type) {
        this.download_data_type = download_data_type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and null prints as 'null', so a null id and
        // the text "null" look the same here; download_data_type and checked print unquoted.
        return "MediaMeta{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", size='" + size + '\'' +
                ", encryptStatus='" + encryptStatus + '\'' +
                ", uploadStatus='" + uploadStatus + '\'' +
                ", folderid='" + folderid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", creationdate='" + creationdate + '\'' +
                ", url='" + url + '\'' +
                ", viewurl='" + viewurl + '\'' +
                ", mediatype='" + mediatype + '\'' +
                ", path='" + path + '\'' +
                ", flag='" + flag + '\'' +
                ", innerSharedStatus='" + innerSharedStatus + '\'' +
                ", recycleid='" + recycleid + '\'' +
                ", markStatus='" + markStatus + '\'' +
                ", ftype='" + ftype + '\'' +
                ", img_width='" + img_width + '\'' +
                ", img_height='" + img_height + '\'' +
                ", userid='" + userid + '\'' +
                ", parentId='" + parentId + '\'' +
                ", groupIdJson='" + groupIdJson + '\'' +
                ", friendIdJson='" + friendIdJson + '\'' +
                ", encrypt='" + encrypt + '\'' +
                ", download_data_type=" + download_data_type +
                ", checked=" + checked +
                '}';
    }
}
