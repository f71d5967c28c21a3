/*
 * Read-only holder for one VIP payment record: pay time, response time, fee, subject, mobile
 * number and VIP level, all as strings. No constructor or setter assigns the fields, so each
 * getter returns null unless something outside the class fills them.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class GetConvergeInfoResult {
    private String paytime;
    private String response_time;
    private String a_fee;
    private String subject;
    private String mobile;
    private String vip_lev;

    public String getPaytime() {
        return paytime;
    }

    public String getResponse_time() {
        return response_time;
    }

    public String getA_fee() {
        return a_fee;
    }

    public String getSubject() {
        return subject;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVip_lev() {
        return vip_lev;
    }
}
