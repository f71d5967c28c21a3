/*
 * Wraps a single captchaid string, fixed once it is passed to the constructor.
 */
package com.evberia.wocloud.android.lib.pojos.privacy;

public class GetCaptchaRequest {
    private String captchaid;

    public GetCaptchaRequest(String captchaid) {
        this.captchaid = captchaid;
    }
}
