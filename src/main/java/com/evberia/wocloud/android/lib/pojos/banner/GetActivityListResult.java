/*
 * Holds the data list of WoActivity entries, exposed read-only.
 */
package com.evberia.wocloud.android.lib.pojos.banner;

import java.util.List;

/**
 * des: 获取活动列表的返回
 */

public class GetActivityListResult {

    private List<WoActivity> data;

    public List<WoActivity> getData() {
        return data;
    }
}
