/*
 * Describes one face record using only string fields: identifiers, device and timing values, an
 * upload status, and size and image dimension values. No setters or assigning constructor exist,
 * so each field stays null unless written reflectively.
 */
package com.evberia.wocloud.android.lib.pojos.userface;

public class UserFace {
    private String faceid;
    private String userid;
    private String tenantid;
    private String appid;

    private String type;
    private String deviceid;
    private String lastmod;
    private String ctime;
    private String upload_status;

    private String true_name;
    /**
     * object_size, img_width and img_height are strings, so any size or aspect arithmetic must
     * first parse them and deal with null or non-numeric text.
     */
    private String object_size;
    private String img_width;
    private String img_height;

    public String getFaceid() {
        return faceid;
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

    public String getLastmod() {
        return lastmod;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getObject_size() {
        return object_size;
    }

    public String getImg_width() {
        return img_width;
    }

    public String getImg_height() {
        return img_height;
    }
}
