/*
 * An app descriptor with public fields. Its toString returns the JSON form produced by
 * ObjectSerializer, not a debug string, and r records the creation time in milliseconds.
 */
package com.welverex.sdk.base.framework.bean;

import com.welverex.sdk.base.framework.util.json.ObjectSerializer;

public class AInfo {
    public int c;//版本号

    /**
     * 在终端上安装给出的名称
     */
    public String l;

    public String v;//版本名称
    /**
     * 参照包名规范，定义一个包名来统一区分每个apk|应用
     */
    public String pk;

    public String apk;

    public String cpk;

    private Long r = System.currentTimeMillis();


    @Override
    public String toString() {
        return ObjectSerializer.serialize(this);
    }

}
