/*
 * Holds the login reply: a response time string and, on success, the LoginSuccessData payload, on
 * top of what BaseResponse carries.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.obj.account.LoginSuccessData;

/**
 * Description: Login对应的response
 */
public class LoginResponse extends BaseResponse{

    /**
     * Starts as an empty string rather than null, so getResponsetime returns "" until a value is
     * set.
     */
    private String responsetime = "";
    private LoginSuccessData data;  //如果成功的话data是很多用户信息

    public LoginResponse() {
    }

    public LoginResponse(ErrorResponse errorResponse) {
    }

    public String getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(String responsetime) {
        this.responsetime = responsetime;
    }

    public LoginSuccessData getData() {
        return data;
    }

    public void setData(LoginSuccessData data) {
        this.data = data;
    }
}
