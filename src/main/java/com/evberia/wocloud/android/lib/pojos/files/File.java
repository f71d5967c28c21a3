/*
 * Holds one file or folder record: IDs, owner, tenant and app, parent, times, status flags, plus
 * name, sizes, content type and image size. Every field is a string read through getters, and
 * nothing in the class assigns them.
 */
package com.evberia.wocloud.android.lib.pojos.files;

/**
 * Des:
 * <p>
 * {
 * "id":"3101886178418231661ff010",
 * "userid":8000040,
 * "tenantid":"wocloud",
 * "appid":"testgdrive",
 * "type":1,
 * "deviceid":"20160523145257356035",
 * "pid":"o00o00o",
 * "lastmod"="20160525152257",
 * "ctime"="20160523152257",
 * "status":"NORMAL",
 * "upload_status":"UPLOAD_INIT",
 * "encrypt_status":"ENCRYPT",
 * "mark_status":"MARK_NONE",
 * "inner_shared_status":"INNER_SHARED",
 * "outer_shared_status":"WOCLOUD_INVALID"
 * }
 **/

public class File {

    private String id;
    private String userid;  //注意：在IOS叫oid
    private String tenantid;
    private String appid;
    private String type;         // 1-文件 2-文件夹 3-文件块
    private String deviceid;
    /**
     * Parent ID. Per the notes in GetAllFilesResult, which lists File records, -1 is the root, 0
     * the log folder, and any other value a normal folder.
     */
    private String pid;
    /**
     * lastmod and ctime are compact timestamp strings like "20160525152257". While the width is
     * fixed, plain string comparison orders them by time.
     */
    private String lastmod;
    private String ctime;
    private String status;      // NORMAL,DELETED,DELETED_WAITING_PURGE
    private String upload_status; //UPLOAD_COMPLETE,UPLOAD_PART
    private String encrypt_status; //NOENCRYPT,ENCRYPT
    private String mark_status; //1MARK_FOR_SYNC 2MARK_FOR_SYNC_WAITING_DEL, 99MARK_NONE
    // 是否内部分享
    private String inner_shared_status; //INNER_SHARED, INNER_SHARED_INVALID
    //是否外部分享
    private String outer_shared_status; //OUTER_SHARED, WOCLOUD_INVALID
    private String true_name;
    /**
     * object_size and storage_size are separate strings and must be parsed before any arithmetic.
     */
    private String object_size;
    private String cttype;
    private String storage_size;
    /**
     * Width and height are strings, matching img_width and img_height in CreateFileMetaRequest.
     */
    private String img_width;
    private String img_height;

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

    public String getPid() {
        return pid;
    }

    public String getLastmod() {
        return lastmod;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public String getMark_status() {
        return mark_status;
    }

    public String getInner_shared_status() {
        return inner_shared_status;
    }

    public String getOuter_shared_status() {
        return outer_shared_status;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getObject_size() {
        return object_size;
    }

    public String getCttype() {
        return cttype;
    }

    public String getStorage_size() {
        return storage_size;
    }

    public String getImg_width() {
        return img_width;
    }

    public String getImg_height() {
        return img_height;
    }
}
