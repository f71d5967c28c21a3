/*
 * Declares account endpoints for Retrofit: mobile validation, registration, login, passwords,
 * suggestions, profile info and face images. Methods that take a map add each entry as a request
 * header, and the others carry no per-call headers. Calls returning ResponseBody give the caller
 * the unconverted body to read and close.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.users.ForgetUserPasswordRequest;
import com.evberia.wocloud.android.lib.pojos.users.LoginRequest;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.evberia.wocloud.android.lib.pojos.users.RegisterRequest;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserInfoRequest;
import com.evberia.wocloud.android.lib.pojos.users.UpdateUserPasswordRequest;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.pojos.users.UserSuggestionsRequest;
import com.evberia.wocloud.android.lib.pojos.users.ValidateMobileResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface UserService {

    /**
     * mobile goes into the query string, and Retrofit drops the parameter when it is null.
     */
    @GET("mobiles/validations")
    Call<CommonPojo<ValidateMobileResult>> validateMobile(@HeaderMap Map<String, String> accessToken, @Query("mobile") String mobile);

    @POST("users")
    Call<ResponseBody> register(@HeaderMap Map<String, String> accessToken, @Body CommonPojo<RegisterRequest> registerRequest);

    /**
     * Login returns its result inside CommonPojo, unlike register, whose raw body the caller must
     * parse.
     */
    @POST("users/tokens")
    Call<CommonPojo<LoginResult>> login(@HeaderMap Map<String, String> accessToken, @Body CommonPojo<LoginRequest> loginRequest);

    @POST("suggestions")
    Call<ResponseBody> userSuggestions(@Body CommonPojo<UserSuggestionsRequest> userSuggestionsRequest);

    /**
     * The same passwords path takes POST for forgetUserPassword and PUT for updateUserPassword.
     */
    @POST("passwords")
    Call<ResponseBody> forgetUserPassword(@Body CommonPojo<ForgetUserPasswordRequest> forgetUserPasswordResult);

    @PUT("passwords")
    Call<ResponseBody> updateUserPassword(@Body CommonPojo<UpdateUserPasswordRequest> updateUserPasswordRequest);

    /**
     * Deletes at userfaces, the path UserFaceService reads and writes, and sends no body.
     */
    @DELETE("userfaces")
    Call<ResponseBody> deleteUserFace(@HeaderMap Map<String, String> accessToken);

    @GET("users/md5")
    Call<ResponseBody> getMD5(@HeaderMap Map<String, String> accessToken);

    @PUT("users/infos")
    Call<CommonPojo<UserInfoResult>> updateUserInfo(@Body CommonPojo<UpdateUserInfoRequest> updateUserInfoRequest);

    @Streaming
    @GET("download/faces/{facesid}/thumbnails")
    Call<ResponseBody> getUserFaceBitmap(@Path("facesid") String faceid, @Query("thumbnail_size") String thumbnail_size);

    @GET("users/infos")
    Call<CommonPojo<UserInfoResult>> getUserInfo();
}
