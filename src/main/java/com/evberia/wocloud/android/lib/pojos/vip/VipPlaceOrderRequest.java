/*
 * Mutable request body for placing a VIP order, holding a package id, a pay method and three fee
 * strings. The id is fixed at construction, and the other fields are filled through setters before
 * the object is sent.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class VipPlaceOrderRequest {
    private String comboid;
    private String paymethod;
    private String o_fee;
    private String p_fee;
    private String a_fee;

    /**
     * Only comboid is set here. Pay method and all three fees stay null until their setters are
     * called.
     */
    public VipPlaceOrderRequest(String comboid) {
        this.comboid = comboid;
    }

    public String getComboid() {
        return comboid;
    }

    public void setComboid(String comboid) {
        this.comboid = comboid;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getO_fee() {
        return o_fee;
    }

    public void setO_fee(String o_fee) {
        this.o_fee = o_fee;
    }

    public String getP_fee() {
        return p_fee;
    }

    public void setP_fee(String p_fee) {
        this.p_fee = p_fee;
    }

    public String getA_fee() {
        return a_fee;
    }

    public void setA_fee(String a_fee) {
        this.a_fee = a_fee;
    }
}
