/*
 * Wraps one string field, isView, returned as is and not parsed to a boolean.
 */
package com.evberia.wocloud.android.lib.pojos.banner;

/**
 * des:
 * isView   YES/NO  指定用户是否已经查看过该活动
 */

public class HasNewActivityResult {


    private String isView;

    public String getIsView() {
        return isView;
    }
}
