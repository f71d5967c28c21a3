/*
 * A per-card record plus the Wi-Fi MAC, made of public fields. toString yields its JSON form, and
 * r stamps the creation time in milliseconds.
 */
package com.welverex.sdk.base.framework.bean;

import com.welverex.sdk.base.framework.util.json.ObjectSerializer;

public class KInfo {

    /**
     * 运营商信息
     */
    public String cn;//运营商名称

    public int sid;//卡ID

    public String is;

    public String ic;//卡ID值

    public int t;

    public boolean idfs; //是优先支持接口

    public boolean idfd; //是否触发禁用逻辑


    //wifi mac
    public String m;

    private Long r = System.currentTimeMillis();

    /**
     * 使用jsonObject
     */
    @Override
    public String toString() {

        return ObjectSerializer.serialize(this);

    }


}
