package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of a password reset: the captcha, the new password twice, and the mobile number or mail address of the account.
 */
public class ForgetUserPasswordRequest {
    private String captcha;
    private String password;
    /**
     * The new password entered a second time.
     */
    private String repassword;
    /**
     * Holds either the mobile number or the mail address of the account.
     */
    private String mobile;

    public ForgetUserPasswordRequest(String captcha, String password, String repassword, String mobile) {
        this.captcha = captcha;
        this.password = password;
        this.repassword = repassword;
        this.mobile = mobile;
    }
}
