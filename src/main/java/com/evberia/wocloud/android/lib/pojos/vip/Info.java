/*
 * Read-only record of one notification entry: notify time, fee, payment status, comments, mobile
 * number and VIP level, all as strings. It is the element type of the list in
 * GetConvergeInfosResult, and no code here assigns its fields.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class Info {
    private String notify_time;
    private String a_fee;
    private String paystatus;
    private String comments;
    private String mobile;
    private String vip_lev;

    public String getNotify_time() {
        return notify_time;
    }

    public String getA_fee() {
        return a_fee;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getComments() {
        return comments;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVip_lev() {
        return vip_lev;
    }
}
