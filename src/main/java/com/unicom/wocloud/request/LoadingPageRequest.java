/*
 * Builds a GET for the loading page, with its own full URL carrying the screen size and a fixed
 * android device type. It swaps in a fresh header map, so it does not go through createUrl.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;

/**
 * 加载页面请求类
 * 
 */
public class LoadingPageRequest extends BaseRequest {

    public static final String TAG = "loadingPage";

    public LoadingPageRequest(String screenSize) {

        // A new map replaces the inherited one, so it holds only the entries put below.
        mHashHeaders = new HashMap<String, String>();
        mHashHeaders.put("Content-Type", "application/json");
        mHashHeaders.put("x-wocloud-client", "android");
        // Any state not reported as mobile, including no connection, is labelled WIFI.
        if (AppInitializer.getInstance().getNetworkStatus().isMobileConnected()) {
            mHashHeaders.put("x-wocloud-net-access", "3G");
        } else {
            mHashHeaders.put("x-wocloud-net-access", "WIFI");
        }
        method = 0;// GET
        mUrl = RequestURL.SERVERIP + "/woadmin/restapi/v3/loadingpage?" + "screenSize=" + screenSize + "&deviceType="
                + "android";

    }

    @Override
    public String getTag() {
        return TAG;
    }
    

}
