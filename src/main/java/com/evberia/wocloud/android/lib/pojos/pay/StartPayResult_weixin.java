/*
 * Holds the values of a WeChat pay request as seven strings with a getter each and no constructor
 * or setter, so they stay null unless reflection, such as a JSON mapper, fills them.
 */
package com.evberia.wocloud.android.lib.pojos.pay;

/**
 * The WeChat pay request of an order, as the WeChat SDK takes it.
 */
public class StartPayResult_weixin {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String combo;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getCombo() {
        return combo;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
