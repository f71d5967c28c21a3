/*
 * Pairs a username with a captchaid, both strings, set by the constructor and replaceable through
 * setters.
 */
package com.evberia.wocloud.android.lib.pojos.captchas;

/**
 * Des:
 *  "username" //用户ID
 "captchaid" //手机号
 */
public class CaptchaRequest {
    private String username;
    private String captchaid;

    /**
     * Stored as given; nothing checks for null or empty values.
     */
    public CaptchaRequest(String username, String captchaid) {
        this.username = username;
        this.captchaid = captchaid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCaptchaid() {
        return captchaid;
    }

    public void setCaptchaid(String captchaid) {
        this.captchaid = captchaid;
    }
}
