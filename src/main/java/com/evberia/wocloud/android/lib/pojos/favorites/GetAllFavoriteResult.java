package com.evberia.wocloud.android.lib.pojos.favorites;

import java.util.List;

/**
 * Des:
 *
 * {
 "response_time": "20150512115013",
 "favors": [{
 "id": "F2BAFEB1356C0050E04364057FFA2A28",
 "name": "sdf.mp3",
 "size": "874949",
 "uri": "/1?m=download&type=media&id=F2BAFEB13569005045364057FFA2A28",
 "folderid": "0",
 "deviceid": "7",
 "encrypt_status": "NORMAL",
 "share_status": "SHARE_ISSUER",
 "upload_status": "UPLOAD_COMPLETE",
 "date": "20150512092129"
 },{
 "id": "CD8084A0B9E606915065F2B06B83C29F",
 "name": "WeChat_20150512104456.mp4",
 "size": "1492364",
 "uri": "/1?m=download&type=media&id=CD8084A0B9E6069150065F2B06B83C29F",
 "folderid": "0",
 "deviceid": "7",
 "encrypt_status": "NORMAL",
 "share_status": "SHARE_ISSUER",
 "upload_status": "UPLOAD_COMPLETE",
 "date": "20150512102859"
 }]
 }
 */
public class GetAllFavoriteResult {

    private
    String response_time;

    private
    List<Favorite> favors;

    public String getResponse_time() {
        return response_time;
    }

    public List<Favorite> getFavors() {
        return favors;
    }
}
