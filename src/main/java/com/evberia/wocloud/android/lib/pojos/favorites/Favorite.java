/*
 * One favorite entry with ten string fields, read through getters and never set by the class
 * itself.
 */
package com.evberia.wocloud.android.lib.pojos.favorites;

/**
 * Des:
 * <p/>
 * {
 * "id": "F2BAFEB1356C0050E04364057FFA2A28",
 * "name": "sdf.mp3",
 * "size": "874949",
 * "uri": "/1?m=download&type=media&id=F2BAFEB13569005045364057FFA2A28",
 * "folderid": "0",
 * "deviceid": "7",
 * "encrypt_status": "NORMAL",
 * "share_status": "SHARE_ISSUER",
 * "upload_status": "UPLOAD_COMPLETE",
 * "date": "20150512092129"
 * }
 */
public class Favorite {
    private String id;
    private String name;
    /**
     * A byte count kept as a string, such as "874949" in the sample, so it must be parsed before
     * arithmetic.
     */
    private String size;
    /**
     * A relative path with query parameters, not a full URL, as the sample shows.
     */
    private String uri;
    private String folderid;
    private String deviceid;
    private String encrypt_status;
    private String share_status;
    private String upload_status;
    /**
     * Compact year-to-second digits, such as "20150512092129"; fixed-width strings like this sort
     * in time order.
     */
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getUri() {
        return uri;
    }

    public String getFolderid() {
        return folderid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public String getShare_status() {
        return share_status;
    }

    public String getUpload_status() {
        return upload_status;
    }

    public String getDate() {
        return date;
    }
}
