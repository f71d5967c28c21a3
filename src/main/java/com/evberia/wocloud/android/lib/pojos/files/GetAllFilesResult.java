package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * Des:
 * <p/>
 * 文件信息组成的JSON数组中包含如下内容（基本都是String）:
 * "id": "527824066571993855517335", 文件ID
 * "userid": "8000017", 用户ID
 * "tenantid": "wocloud", 租户ID
 * "appid": "gdrive", AppID
 * "type": "1", 文件类型:  1-普通文件(正常文件), 2-目录文件, 4-超大文件, 5-设备对象(设备云), 6-多媒体文件, 7-断点续传类型文件, 11-临时文件, 12-集合文件(集合上传)
 * "deviceid": "", 设备id
 * "pid": "0", 父id(-1-根目录, 0-日志云目录, 其它-普通文件夹).
 * "lastmod": "20110819095737", 最后修改时间
 * "ctime": "20110819095735", 创建时间
 * "status": "normal", 文件状态
 * "internal_shared": "N", 是否内部分享:Y, N
 * "external_shared": "N", 是否外部分享:Y, N
 * "bi_object_id": "72707", 应用对象ID
 * "object_size": "0" 应用对象大小
 * <p/>
 */
public class GetAllFilesResult {

    private
    String response_time;

    private
    List<File> files;

    public String getResponse_time() {
        return response_time;
    }

    public List<File> getFiles() {
        return files;
    }
}
