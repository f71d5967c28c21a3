/*
 * Retrofit interface for fetching SMS and picture captchas and the SMS captcha for a password
 * reset. Headers and query values arrive as maps that the caller builds.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaRequest;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface CaptchaService {
    //post+json
    @POST("captchas")
    Call<ResponseBody> getSMSCaptcha(@HeaderMap Map<String, String> options, @Body CommonPojo<CaptchaRequest> data);

    //headers
    @Streaming
    @GET("captchas")
    Call<ResponseBody> getBitmapCaptcha(@HeaderMap Map<String, String> options);

    //get+params
    @GET("captchas/sms")
    Call<ResponseBody> getNewSMSCaptcha(@QueryMap Map<String, String> options);

    //get+params
    @Streaming
    @GET("captchas/pic")
    Call<ResponseBody> getNewBitmapCaptcha(@HeaderMap Map<String, String> options, @QueryMap Map<String, String> params);

    /**
     * Same shape as getSMSCaptcha, with header map and wrapped CaptchaRequest body, but it posts
     * to captchas/reset.
     */
    @POST("captchas/reset")
    Call<ResponseBody> getResetPasswordSMSCaptcha(@HeaderMap Map<String, String> options, @Body CommonPojo<CaptchaRequest> data);
}
