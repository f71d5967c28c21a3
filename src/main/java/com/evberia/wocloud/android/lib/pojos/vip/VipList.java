package com.evberia.wocloud.android.lib.pojos.vip;

/**
 * One VIP service of the user: its level and the date it runs to.
 */
public class VipList {
    private String vip;
    /**
     * The end date is text as sent and is not parsed here.
     */
    private String vip_valid_thru;

    public String getVip() {
        return vip;
    }

    public String getVip_valid_thru() {
        return vip_valid_thru;
    }
}
