/*
 * Looks up a user's profile by username on profile/generic.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

/**
 * 
 * 根据用户名获取用户信息请求
 * 
 */
public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(String username) {
        Vector<String> vcParams = new Vector<String>();
        // The username is put into the query as given.
        vcParams.addElement("username=" + username);
        mUrl = createUrl("profile/generic", "get", vcParams);
    }

    @Override
    public String getTag() {
        return "userinfo";
    }

}
