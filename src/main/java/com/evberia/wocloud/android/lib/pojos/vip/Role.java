/*
 * Read-only description of one package: id, expiry date, remarks, level, three fee strings and a
 * type. It is the element type of the role list in GetVIPPackageResult. The fees stay strings, so
 * any arithmetic on them needs parsing by the caller.
 */
package com.evberia.wocloud.android.lib.pojos.vip;

public class Role {
    private String id;
    private String expiry_date;
    private String remarks;
    private String lev;
    private String p_fee;
    private String a_fee;
    private String o_fee;
    private String p_type;

    public String getId() {
        return id;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getLev() {
        return lev;
    }

    public String getP_fee() {
        return p_fee;
    }

    public String getA_fee() {
        return a_fee;
    }

    public String getO_fee() {
        return o_fee;
    }

    public String getP_type() {
        return p_type;
    }

    @Override
    public String toString() {
        // Quotes every field, and a null is concatenated as the text null, so a missing level
        // prints as lev='null' rather than being left out.
        return "Role{" +
                "id='" + id + '\'' +
                ", expiry_date='" + expiry_date + '\'' +
                ", remarks='" + remarks + '\'' +
                ", lev='" + lev + '\'' +
                ", p_fee='" + p_fee + '\'' +
                ", a_fee='" + a_fee + '\'' +
                ", o_fee='" + o_fee + '\'' +
                ", p_type='" + p_type + '\'' +
                '}';
    }
}
