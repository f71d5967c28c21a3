/*
 * Getter-only holder of ten string fields: id, name, parentid, ftype, deviceid, last_update,
 * passcode_status, mail, mobile and response_time. Every value stays a String, even those that
 * look numeric or like flags, so callers must parse them themselves. Since nothing here assigns
 * them, any missing entry is null.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class GetInfoResult {

    private String last_update;
    private String parentid;
    private String mail;
    private String mobile;
    private String deviceid;
    private String id;
    private String response_time;
    private String name;
    private String passcode_status;
    private String ftype;

    public String getResponse_time() {
        return response_time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentid() {
        return parentid;
    }

    public String getFtype() {
        return ftype;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getPasscode_status() {
        return passcode_status;
    }

    public String getMail() {
        return mail;
    }

    public String getMobile() {
        return mobile;
    }
}
