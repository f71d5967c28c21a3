package com.unicom.wocloud.request;

import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

/**
 * 获取当前用户个人信息v4接口请求类
 * 
 * 
 */
public class UserInfosRequest extends BaseRequest {

    /**
     * Builds a GET for the current user's info on the v4 users/infos endpoint, adding app and
     * tenant headers to the inherited map.
     */
    public UserInfosRequest() {
        mHashHeaders.put("x-wocloud-appid", AppInitializer.appid);
        mHashHeaders.put("x-wocloud-tenantid", AppInitializer.tenantid);
        method = 0;// GET
        mUrl = RequestURL.getV4Url("users/infos").toString();

    }

    @Override
    public String getTag() {
        // The tag is the simple class name, "UserInfosRequest".
        return this.getClass().getSimpleName();
    }

}
