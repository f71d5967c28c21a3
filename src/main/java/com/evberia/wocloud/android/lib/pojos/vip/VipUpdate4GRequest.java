/*
 * Mutable request body that carries a comments string and a package id. The constructor sets both,
 * and either can be replaced later through its setter.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class VipUpdate4GRequest {
    private String comments;
    private String comboid;

    public VipUpdate4GRequest(String comments, String comboid) {
        this.comments = comments;
        this.comboid = comboid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComboid() {
        return comboid;
    }

    public void setComboid(String comboid) {
        this.comboid = comboid;
    }
}
