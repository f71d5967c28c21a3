/*
 * Builds the resume-upload request with its own fresh header map and full URL. The map carries the
 * access token, client and network labels, the item id, and the total size. The URL goes to
 * "/sapi/upload/b" plus the type with action=save.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

/**
 * 续传请求类
 * 
 * 
 */
public class UploadContinueReuqest extends BaseRequest {

    public static final String TAG = "uploadContinue";
 

	public UploadContinueReuqest(String id, String token, String filesize,String type) {
		super();
		// Replacing the map means no inherited headers stay.
		mHashHeaders = new HashMap<String, String>();
		mHashHeaders.put("Content-Type", "application/octet-stream");
		mHashHeaders.put("access-token", WoCloudNetManager.getInstance().getAccessToken());
		mHashHeaders.put("x-wocloud-client", "android");
		if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected()) {
			mHashHeaders.put("x-wocloud-net-access", "3G");

		} else {
			mHashHeaders.put("x-wocloud-net-access", "WIFI");
		}
		mHashHeaders.put("x-wocloud-id", id);
		mHashHeaders.put("x-wocloud-file-size", filesize);
		mHashHeaders.put("Content-Range", "bytes */"+filesize);
		mUrl = RequestURL.SERVERIP + "/sapi/upload/b"+type+"?" + "action=save" + "&responsetime=" + true;
		
	}

    @Override
    public String getTag() {
        return TAG;
    }
}
