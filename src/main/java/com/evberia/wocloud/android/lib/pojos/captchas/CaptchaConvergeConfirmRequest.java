/*
 * Carries the values for confirming a converge order with a captcha. All six are set by the
 * constructor, and each can be replaced through its setter.
 */
package com.evberia.wocloud.android.lib.pojos.captchas;

/**
 * Des:
 * "mobile" //手机号码
 "ordernumber" //订单编号
 "paykind" //0-套餐；1-流量包；2-默认
 "biz" //业务ID
 "authcode" //验证码
 "pkey" //验证码pkey
 */
public class CaptchaConvergeConfirmRequest {
    private String mobile;
    private String ordernumber;
    /**
     * paykind is a plain int; the setter and constructor accept any value, with 0, 1 and 2 the
     * meanings listed above.
     */
    private int paykind;
    private int biz;
    private String authcode;
    private String pkey;

    /**
     * Arguments are stored as given, with no null or format checks. The two int parameters sit
     * between the string ones, so keep the argument order when calling.
     */
    public CaptchaConvergeConfirmRequest(String mobile, String ordernumber, int paykind, int biz, String authcode, String pkey) {
        this.mobile = mobile;
        this.ordernumber = ordernumber;
        this.paykind = paykind;
        this.biz = biz;
        this.authcode = authcode;
        this.pkey = pkey;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getPaykind() {
        return paykind;
    }

    public void setPaykind(int paykind) {
        this.paykind = paykind;
    }

    public int getBiz() {
        return biz;
    }

    public void setBiz(int biz) {
        this.biz = biz;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }
}
