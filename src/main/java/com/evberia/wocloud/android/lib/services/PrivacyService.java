/*
 * Declares privacy-space endpoints for Retrofit. The privacy and privacy/password paths each pair
 * two verbs: POST registers or validates, while GET reads or PUT updates. Calls on privacy media
 * put the caller's map into the query string, while getCaptcha sends the same kind of map as
 * headers.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.privacy.DeleteMediaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetCaptchaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetCaptchaResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetMediaResult;
import com.evberia.wocloud.android.lib.pojos.privacy.RegisterPrivacyRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.UpdatePasswordRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.ValidatePasswordRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.ValidatePasswordResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface PrivacyService {

    @POST("privacy")
    Call<ResponseBody> registerPrivacy(@Body CommonPojo<RegisterPrivacyRequest> registerPrivacyRequest);

    @GET("privacy")
    Call<CommonPojo<GetInfoResult>> getPrivacyInfo();

    /**
     * Sends the password in the body under POST. The outcome comes back in ValidatePasswordResult
     * rather than in the status alone.
     */
    @POST("privacy/password")
    Call<CommonPojo<ValidatePasswordResult>> validatePassword(@Body CommonPojo<ValidatePasswordRequest> validatePasswordRequest);

    @PUT("privacy/password")
    Call<ResponseBody> updatePassword(@Body CommonPojo<UpdatePasswordRequest> updatePasswordRequest);

    @POST("privacy/captcha")
    Call<CommonPojo<GetCaptchaResult>> getCaptcha(@HeaderMap Map<String, String> partialPrivacy, @Body CommonPojo<GetCaptchaRequest> captchaRequest);

    /**
     * POST with no body parameter: every input is an entry of the map, sent as a query parameter.
     */
    @POST("privacy/media")
    Call<CommonPojo<GetMediaResult>> getMedia(@QueryMap Map<String, String> partialPrivacy);

    @HTTP(method = "DELETE", hasBody = true, path = "privacy/media")
    Call<ResponseBody> deleteMedia(@QueryMap Map<String, String> partialPrivacy, @Body CommonPojo<DeleteMediaRequest> deleteMediaRequest);
}
