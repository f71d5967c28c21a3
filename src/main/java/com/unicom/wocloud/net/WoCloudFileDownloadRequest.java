/*
 * Wraps the library's file download request so that each download carries the service's common
 * headers, which are built when the request is prepared.
 */
package com.unicom.wocloud.net;

import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

public class WoCloudFileDownloadRequest extends FileDownloadRequest {

    public WoCloudFileDownloadRequest(String rawStoreFileName, String rawStoreFileUrl) {
        super(rawStoreFileName, rawStoreFileUrl);
    }

    public WoCloudFileDownloadRequest(String rawStoreFileName, String rawStoreFileUrl,String range) {
        super(rawStoreFileName, rawStoreFileUrl,range);
    }
    
    @Override
    public void prepare() {
        // Headers are added before the parent prepares, so each request picks up the network state
        // and token current at that moment.
        initCommonHeaders();
        super.prepare();
    }

    private void initCommonHeaders() {
        addHeader("Content-Type", "application/octet-stream");
        addHeader("x-wocloud-version-v", "3.0");
        addHeader("x-wocloud-client", "android");
        // Any mobile connection is labelled 3G, and every other state, including none, is labelled
        // WIFI.
        if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected()) {
            addHeader("x-wocloud-net-access", "3G");
        } else {
            addHeader("x-wocloud-net-access", "WIFI");
        }
        // The token and SIM headers are omitted while their values are null.
        if (WoCloudNetManager.getInstance().getAccessToken() != null) {
            addHeader("access-token", WoCloudNetManager.getInstance().getAccessToken());
        }
        if (AppInitializer.mobile != null) {
            addHeader("x-wocloud-sim", AppInitializer.mobile);
        }
    }
}
