/*
 * Carries the attributes of one folder entry as strings. The class has no setters and no
 * constructor that assigns fields, so each value stays null unless written reflectively, and it is
 * read back unchanged through its getter.
 */
package com.evberia.wocloud.android.lib.pojos.thirdapp;

public class Bfolders {
    private String id;
    private String parentid;
    private String last_update;
    private String innershared_status;
    private String name;
    private String ftype;
    private String deviceid;

    public String getId() {
        return id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getInnershared_status() {
        return innershared_status;
    }

    public String getName() {
        return name;
    }

    public String getFtype() {
        return ftype;
    }

    public String getDeviceid() {
        return deviceid;
    }
}
