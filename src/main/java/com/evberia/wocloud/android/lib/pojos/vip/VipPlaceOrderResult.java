/*
 * Read-only result of placing an order, with a response time, an order id and two fee strings; no
 * code here assigns them.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class VipPlaceOrderResult {
    private String response_time;
    private String orderid;
    private String a_fee;
    private String o_fee;

    public String getResponse_time() {
        return response_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getA_fee() {
        return a_fee;
    }

    public String getO_fee() {
        return o_fee;
    }
}
