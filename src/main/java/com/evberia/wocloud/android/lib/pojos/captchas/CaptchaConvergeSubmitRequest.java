package com.evberia.wocloud.android.lib.pojos.captchas;

/**
 * Pay an order by phone bill: the mobile number, the order number, the business id and the SMS code.
 */
public class CaptchaConvergeSubmitRequest {
    private String mobile;
    private String ordernumber;
    /**
     * The only numeric field, so it is written as a JSON number while the others are strings.
     */
    private int biz;
    private String authcode;

    public CaptchaConvergeSubmitRequest(String mobile, String ordernumber, int biz, String authcode) {
        this.mobile = mobile;
        this.ordernumber = ordernumber;
        this.biz = biz;
        this.authcode = authcode;
    }
}
