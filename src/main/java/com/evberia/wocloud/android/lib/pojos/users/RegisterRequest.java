package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of the registration: the captcha sent to the mobile number, and the client type.
 */
public class RegisterRequest {
    private String password;
    /**
     * The captcha sent to the mobile number below.
     */
    private String captcha;
    private String mobile;
    /**
     * The client type.
     */
    private String client;

    public RegisterRequest(String password, String captcha, String mobile, String client) {
        this.password = password;
        this.captcha = captcha;
        this.mobile = mobile;
        this.client = client;
    }
}
