/*
 * Client for a password-protected privacy area. It fetches the area's info, registers, validates
 * and updates its password, requests a captcha, and lists or deletes media. Each method returns
 * silently on missing required arguments, builds a fresh Retrofit instance and PrivacyService
 * proxy, and enqueues one call. The callback maps the outcome onto the listener: 200 with a body
 * gives the unwrapped CommonPojo data, 204 gives a no-argument success, and an error body gives
 * code 400 with its text. Every method here reports a transport failure as 404 with the
 * throwable's message. getMedia and deleteMedia both need a privacy_token, but each puts it into a
 * different map passed to the service.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.privacy.DeleteMediaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetCaptchaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetCaptchaResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetMediaRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.GetMediaResult;
import com.evberia.wocloud.android.lib.pojos.privacy.RegisterPrivacyRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.UpdatePasswordRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.ValidatePasswordRequest;
import com.evberia.wocloud.android.lib.pojos.privacy.ValidatePasswordResult;
import com.evberia.wocloud.android.lib.services.PrivacyService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PrivacyApi {
    /**
     * Lazily created shared instance; the class keeps no other state, so any instance would behave
     * the same.
     */
    private static PrivacyApi mThiz = null;
    public static PrivacyApi getInstance() {
        // Creates the instance on the first call and returns it on every call after that.
        if (mThiz == null) mThiz = new PrivacyApi();return mThiz; }

    /**
     * Fetches the privacy area's info with no request arguments; only a null listener stops the
     * call.
     */
    public void getPrivacyInfo(final GetInfoListener listener) {
        if (listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        Call<CommonPojo<GetInfoResult>> call = privacySvr.getPrivacyInfo();
        call.enqueue(new Callback<CommonPojo<GetInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetInfoResult>> call, Response<CommonPojo<GetInfoResult>> response) {
                Log.v("tempa","getPrivacyInfo onResponse code = " + response.code());
                switch (response.code()) {
                    // A 200 with a body delivers the envelope's data; a 200 without a body gives
                    // code 1, so callers can tell it apart from HTTP errors.
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetInfoResult> result = response.body();
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1,"响应体为空");
                        }
                        break;

                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                // The code is fixed at 400 whatever the actual status was; the
                                // real status is only logged.
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetInfoResult>> call, Throwable t) {
                // No HTTP response exists here, so 404 stands for the transport failure rather
                // than a server reply.
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Success is 204. Returns silently when the password is empty. Network failures are reported
     * as 404 with the exception message.
     */
    public void registerPrivacy(String password,final RegisterPrivacyListener listener) {
        if (TextUtils.isEmpty(password) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        // The password goes inside a RegisterPrivacyRequest, which in turn goes inside a
        // CommonPojo envelope.
        Call<ResponseBody> call = privacySvr.registerPrivacy(new CommonPojo<RegisterPrivacyRequest>(new RegisterPrivacyRequest(password)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa","registerPrivacy onResponse code = " + response.code());
                switch (response.code()) {
                    case 204:
                        listener.onSuccess();
                        break;

                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // Reading the error body consumes it; if that read throws, the
                                // trace is printed and no callback happens.
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Sends the password for checking and passes the server's ValidatePasswordResult to the
     * listener; an empty password returns with no callback.
     */
    public void validatePassword(String password,final ValidatePasswordListener listener) {
        if (TextUtils.isEmpty(password) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        Call<CommonPojo<ValidatePasswordResult>> call = privacySvr.validatePassword(new CommonPojo<ValidatePasswordRequest>(new ValidatePasswordRequest(password)));
        call.enqueue(new Callback<CommonPojo<ValidatePasswordResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<ValidatePasswordResult>> call, Response<CommonPojo<ValidatePasswordResult>> response) {
                Log.v("tempa","registerPrivacy onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<ValidatePasswordResult> result = response.body();
                            // Deciding whether the password was accepted is left to the listener,
                            // which reads the returned data; a 200 is only a successful call.
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1,"响应体为空");
                        }
                        break;
                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<ValidatePasswordResult>> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Both the new password and the captcha are required; if either is empty, nothing is sent and
     * no callback happens.
     */
    public void updatePassword(String password,String captcha,final UpdatePasswordListener listener) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(captcha) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        Call<ResponseBody> call = privacySvr.updatePassword(new CommonPojo<UpdatePasswordRequest>(new UpdatePasswordRequest(password, captcha)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa","updatePassword onResponse code = " + response.code());
                switch (response.code()) {
                    // Success is 204 with no body, matching registerPrivacy.
                    case 204:
                        listener.onSuccess();
                        break;

                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Neither encrypt_data nor JSESSIONID is checked; the id is sent in a Cookie header built by
     * concatenation, so "abc" gives "JSESSIONID=abc" and a null id gives "JSESSIONID=null".
     */
    public void getCaptcha(String encrypt_data, String JSESSIONID, final GetCaptchaListener listener) {
        if (listener == null) return;
        Map<String,String> header = new HashMap<String,String>();
        header.put("Cookie","JSESSIONID=" + JSESSIONID);
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        // The header map is passed alongside the body, which holds encrypt_data inside a
        // GetCaptchaRequest envelope.
        Call<CommonPojo<GetCaptchaResult>> call = privacySvr.getCaptcha(header,new CommonPojo<GetCaptchaRequest>(new GetCaptchaRequest(encrypt_data)));
        call.enqueue(new Callback<CommonPojo<GetCaptchaResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetCaptchaResult>> call, Response<CommonPojo<GetCaptchaResult>> response) {
                Log.v("tempa","getCaptcha onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetCaptchaResult> result = response.body();
                            // Unwraps GetCaptchaResult from the envelope; an empty 200 body gives
                            // code 1 instead.
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1,"响应体为空");
                        }
                        break;
                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<GetCaptchaResult>> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Builds a parameter map from the request and returns silently only when the request or
     * listener is null.
     */
    public void getMedia(GetMediaRequest request, final GetMediaListener listener) {
        if (request == null || listener == null) return;
        Map<String,String> param = new HashMap<String,String>();
        // privacy_token and start_time are always put, even when they are null or empty.
        param.put("privacy_token",request.getPrivacy_token());
        param.put("start_time",request.getStart_time());
        // The optional fields are added only when non-empty: folderid "12", an empty type and a
        // null search give a map with privacy_token, start_time and folderid only.
        if (!TextUtils.isEmpty(request.getFolderid()))
            param.put("folderid",request.getFolderid());
        if (!TextUtils.isEmpty(request.getType()))
            param.put("type",request.getType());
        if (!TextUtils.isEmpty(request.getSearch()))
            param.put("search",request.getSearch());
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        Call<CommonPojo<GetMediaResult>> call = privacySvr.getMedia(param);
        call.enqueue(new Callback<CommonPojo<GetMediaResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetMediaResult>> call, Response<CommonPojo<GetMediaResult>> response) {
                Log.v("tempa","getMedia onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetMediaResult> result = response.body();
                            // Passes the unwrapped GetMediaResult to the listener; paging by
                            // start_time is left to the caller.
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1,"响应体为空");
                        }
                        break;
                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<GetMediaResult>> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Converts the string ids to longs before anything is sent; both lists must be non-null, and
     * every entry must parse as a decimal long.
     */
    public void deleteMedia(String privacy_token,List<String> fileids,List<String> folderids,final DeleteMediaListener listener) {
        if (TextUtils.isEmpty(privacy_token) || listener == null) return;
        // Initial capacity 0 only sets the starting size; the lists grow as ids are added.
        List<Long> fileIdsL = new ArrayList<Long>(0);
        List<Long> folderIdsL = new ArrayList<Long>(0);
        int i;
        // Long.parseLong turns "42" into 42L, but "4a" throws NumberFormatException on the calling
        // thread before any request is made; empty lists send empty id lists.
        for (i = 0; i < fileids.size(); ++i) { fileIdsL.add(Long.parseLong(fileids.get(i))); }
        for (i = 0; i < folderids.size(); ++i) { folderIdsL.add(Long.parseLong(folderids.get(i))); }
        Map<String,String> header = new HashMap<String,String>();
        // Here privacy_token goes into the map named header, not the parameter map that getMedia
        // uses.
        header.put("privacy_token",privacy_token);
        Retrofit retrofit = RetrofitFactory.create(true);
        PrivacyService privacySvr = retrofit.create(PrivacyService.class);
        // The converted file and folder ids travel together in one DeleteMediaRequest inside a
        // CommonPojo envelope.
        Call<ResponseBody> call = privacySvr.deleteMedia(header,new CommonPojo<DeleteMediaRequest>(new DeleteMediaRequest(fileIdsL,folderIdsL)));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {Log.v("tempa","deleteMedia onResponse code = " + response.code());
                switch (response.code()) {
                    // Success is 204; any other status reads the error body and reports it as 400.
                    case 204:
                        listener.onSuccess();
                        break;
                    default:
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String message = errorBody.string();
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Callback for getPrivacyInfo: onError receives 1 for an empty 200 body, 400 with error text,
     * or 404 for a transport failure.
     */
    public interface GetInfoListener {
        void onSuccess(GetInfoResult result);
        void onError(int code,String message);
    }

    /**
     * Callback for registerPrivacy; onSuccess carries no data because success is a 204.
     */
    public interface RegisterPrivacyListener {
        void onSuccess();
        void onError(int code,String message);
    }

    /**
     * Callback for validatePassword; the result object carries the server's verdict.
     */
    public interface ValidatePasswordListener {
        void onSuccess(ValidatePasswordResult result);
        void onError(int code,String message);
    }

    /**
     * Callback for updatePassword, with 204 success and the shared 400 and 404 error codes.
     */
    public interface UpdatePasswordListener {
        void onSuccess();
        void onError(int code,String message);
    }

    /**
     * Callback for getCaptcha, which receives the unwrapped GetCaptchaResult.
     */
    public interface GetCaptchaListener {
        void onSuccess(GetCaptchaResult result);
        void onError(int code,String message);
    }

    /**
     * Callback for getMedia, which receives the unwrapped GetMediaResult for the given filters.
     */
    public interface GetMediaListener {
        void onSuccess(GetMediaResult result);
        void onError(int code,String message);
    }

    /**
     * Callback for deleteMedia; a failure to parse an id throws before this listener is ever
     * called.
     */
    public interface DeleteMediaListener {
        void onSuccess();
        void onError(int code,String message);
    }
}
