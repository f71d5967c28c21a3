/*
 * Read-only result holding id, pos, length, ftype, shareid and response time as strings. toString
 * prints every field for logging.
 */
package com.evberia.wocloud.android.lib.pojos.files;

/**
 * Des:
 *{
 "response_time": "20150420103609",
 "id": "7E17105C93A1C13AA128592E8747640D",
 "pos": "C1453678FF0FF7BB1291485F630A754A",
 "length": "554419",
 "ftype": "gdisk",
 "shareid" : "50f2016042985ge30bb8cff8c4878167"
 }
 *
 *  shareid: dupz模块返回中将带上shareid, 正常响应返回20位字符串;
 错误响应返回-1,表示无.

 dupz返回的shareid只有从小存储返回过来才会带上,其他模块:
 [集客通]返回的shareid是服务端组装的;
 [分享]/[关注]/[桌面同步]返回的shareid为空字符串"".
 再说一遍: 只有从小存储那边返回才有shareid, 其他模块服务端组一个假的...
 */
public class CreateFileMetaResult {
    private String response_time;
    private String id;
    private String pos;
    private String length;
    private String ftype;
    /**
     * Kept as the raw string, so the -1 and empty cases described above reach callers unchanged.
     */
    private String shareid;

    public String getResponse_time() {
        return response_time;
    }

    public String getId() {
        return id;
    }

    public String getPos() {
        return pos;
    }

    public String getLength() {
        return length;
    }

    public String getFtype() {
        return ftype;
    }

    public String getShareid() {
        return shareid;
    }

    /**
     * Each value is quoted, and a null field prints inside the quotes, e.g. shareid='null'.
     */
    @Override
    public String toString() {
        return "CreateFileMetaResult{" +
                "response_time='" + response_time + '\'' +
                ", id='" + id + '\'' +
                ", pos='" + pos + '\'' +
                ", length='" + length + '\'' +
                ", ftype='" + ftype + '\'' +
                ", shareid='" + shareid + '\'' +
                '}';
    }
}
