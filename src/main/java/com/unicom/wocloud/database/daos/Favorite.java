/*
 * Plain data holder for one row of the FAVORITE table: ten string fields, with favoid as the
 * primary key that FavoriteDao binds first and reads first. Every value, including size and date,
 * is kept as text and may be null.
 */
package com.unicom.wocloud.database.daos;

/**
 * Entity: a favourite (collected) file, keyed by the file id.
 */
public class Favorite {

    /**
     * Primary key; it has to be set before an insert, because FavoriteDao.updateKeyAfterInsert
     * returns it unchanged and the FAVOID column is NOT NULL.
     */
    private String favoid;
    private String name;
    private String size;
    private String date;
    private String deviceid;
    private String folderid;
    private String encrypt_status;
    private String share_status;
    private String upload_status;
    private String uri;

    /**
     * FavoriteDao.readEntity calls this no-argument constructor and then fills every field through
     * the setters.
     */
    public Favorite() {
    }

    public String getFavoid() {
        return favoid;
    }

    public void setFavoid(String favoid) {
        this.favoid = favoid;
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

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public void setEncrypt_status(String encrypt_status) {
        this.encrypt_status = encrypt_status;
    }

    public String getShare_status() {
        return share_status;
    }

    public void setShare_status(String share_status) {
        this.share_status = share_status;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(String upload_status) {
        this.upload_status = upload_status;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
