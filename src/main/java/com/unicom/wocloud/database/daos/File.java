/*
 * Plain data holder for a file record: twenty-three string fields plus one boolean selection flag.
 * Every value, including sizes, times and image dimensions, is kept as text and may be null, so
 * any numeric use needs the string parsed first. Fields are reached only through getters and
 * setters, and no method here validates or converts them.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a file of the cloud disk, keyed by its server id.
 */
public class File {

    /**
     * Like every other string field, it stays null until its setter is called.
     */
    private String fileid;
    private String pid;
    private String true_name;
    private String typestr;
    private String type;
    private String ctime;
    private String lastmod;
    /**
     * Sizes are strings, so String.compareTo would put "9" after "10"; ordering by size needs the
     * parsed numbers instead.
     */
    private String object_size;
    private String storage_size;
    private String mark_status;
    private String deviceid;
    private String appid;
    private String cttype;
    private String encrypt_status;
    /**
     * The image width and height are text as well, and are null when unset, so they need parsing
     * and a null check before use as numbers.
     */
    private String img_width;
    private String img_height;
    private String inner_shared_status;
    private String outer_shared_status;
    private String isPrivacy;
    private String status;
    private String tenantid;
    private String upload_status;
    private String userid;

    /** selection state in the lists, not stored */
    private boolean mChecked;

    /**
     * Leaves every string field null and the boolean flag false.
     */
    public File() {
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getLastmod() {
        return lastmod;
    }

    public void setLastmod(String lastmod) {
        this.lastmod = lastmod;
    }

    public String getObject_size() {
        return object_size;
    }

    public void setObject_size(String object_size) {
        this.object_size = object_size;
    }

    public String getStorage_size() {
        return storage_size;
    }

    public void setStorage_size(String storage_size) {
        this.storage_size = storage_size;
    }

    public String getMark_status() {
        return mark_status;
    }

    public void setMark_status(String mark_status) {
        this.mark_status = mark_status;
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

    public String getCttype() {
        return cttype;
    }

    public void setCttype(String cttype) {
        this.cttype = cttype;
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public void setEncrypt_status(String encrypt_status) {
        this.encrypt_status = encrypt_status;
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

    public String getInner_shared_status() {
        return inner_shared_status;
    }

    public void setInner_shared_status(String inner_shared_status) {
        this.inner_shared_status = inner_shared_status;
    }

    public String getOuter_shared_status() {
        return outer_shared_status;
    }

    public void setOuter_shared_status(String outer_shared_status) {
        this.outer_shared_status = outer_shared_status;
    }

    public String getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(String isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns false until setmChecked(true) is called, because a boolean field starts out false.
     */
    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
