/*
 * A device record holding KInfo entries, a string list and the mobile network type. toString
 * yields its JSON form, and r stamps the creation time.
 */
package com.welverex.sdk.base.framework.bean;

import com.welverex.sdk.base.framework.util.json.ObjectSerializer;

import java.util.ArrayList;

public class PInfo {

    public ArrayList<KInfo> smis;

    public String ma;
    public ArrayList<String> ies;
    private Long r = System.currentTimeMillis();

    public int netType;    //移动网络类型

    /**
     * 使用pojo转json方式
     */
    @Override
    public String toString() {
        return ObjectSerializer.serialize(this);
    }

}
