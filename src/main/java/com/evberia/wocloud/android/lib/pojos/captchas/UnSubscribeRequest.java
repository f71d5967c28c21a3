/*
 * Holds a business ID together with a captcha and its pkey. All three are set by the constructor,
 * and each has a getter and setter.
 */
package com.evberia.wocloud.android.lib.pojos.captchas;

public class UnSubscribeRequest {
    private int biz;
    private String authcode;
    private String pkey;

    /**
     * The argument order is biz, authcode, pkey, the same trio that ends
     * CaptchaConvergeConfirmRequest.
     */
    public UnSubscribeRequest(int biz, String authcode, String pkey) {
        this.biz = biz;
        this.authcode = authcode;
        this.pkey = pkey;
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
