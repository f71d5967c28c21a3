/*
 * Builds the update-password request, putting the old password and both new-password entries into
 * the query.
 */
package com.unicom.wocloud.request;

import java.util.Vector;

/**
 * 更改密码请求类
 * 
 * 
 */
public class PasswordUpdateRequest extends BaseRequest {
    public static final transient String TAG = "passwordUpdate";
    private String newPwd;

    public PasswordUpdateRequest(String oldPwd, String firsPwd, String sencodPwd) {
        Vector<String> vcParams = new Vector<String>();
        vcParams.add("passwordOld=" + oldPwd);
        vcParams.add("passwordFirst=" + firsPwd);
        vcParams.add("passwordSecond=" + sencodPwd);
        mUrl = createUrl("profile", "updatepassword", vcParams);
        // Only the first new entry is kept, for getNewPwd.
        newPwd = firsPwd;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public String getNewPwd() {
        return newPwd;
    }

}
