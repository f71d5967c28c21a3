/*
 * Fetches image and SMS verification codes through CaptchaService and reports them to listener
 * callbacks on a lazily created singleton. Each method builds a fresh Retrofit instance against
 * the helper's getServerIPAddress(), so WoCloudSDK.init must have run first. All methods but
 * getNewSMSCaptcha also send the helper's net-access string and a fixed client header. The image
 * calls cut a session id out of Set-Cookie, and the two older SMS calls send a jsonid back as a
 * JSESSIONID cookie. The newer pair of calls read a pkey from a response header instead.
 */
package com.evberia.wocloud.android.lib.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaRequest;
import com.evberia.wocloud.android.lib.services.CaptchaService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CaptchaApi {

    /**
     * Set once by getInstance; the class keeps no other state between calls.
     */
    private static CaptchaApi mThiz = null;

    /**
     * onSuccess is called from a worker thread started inside onResponse, not from the thread that
     * delivered the response.
     */
    public interface GetBitmapCaptchaListener {
        void onSuccess(Bitmap bitmap, String jsonid);

        void onError(int errCode, String msg);
    }

    /**
     * Like GetBitmapCaptchaListener, onSuccess runs on a worker thread; pkey is the raw response
     * header value and may be null.
     */
    public interface GetNewBitmapCaptchaListener {
        void onSuccess(Bitmap bitmap, String jsonid, String pkey);

        void onError(int errCode, String msg);
    }

    /**
     * resTime and mobie receive the response_time and mobile strings of the response's data
     * object, in that order.
     */
    public interface GetSMSCaptchaListener {
        void onSuccess(String resTime, String mobie);

        void onError(int errCode, String msg);
    }

    public interface GetNewSMSCatuchaListener {
        void onSuccess(String pkey);

        void onError(int errCode, String msg);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CaptchaApi getInstance() {
        if (mThiz == null) {
            mThiz = new CaptchaApi();
        }
        return mThiz;
    }

    /**
     * 获取图形验证码
     *
     * @param listener
     */
    public void getBitmapCaptcha(final GetBitmapCaptchaListener listener) {
        // Without a listener nothing is built or sent.
        if (null != listener) {

            // No converter factory is added; Retrofit's built-in handling of ResponseBody keeps
            // the image bytes raw, and that is all this call needs.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .build();

            Map<String, String> map = new HashMap<>();
            map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
            map.put("x-wocloud-client", "android");
            CaptchaService svr = retrofit.create(CaptchaService.class);

            Call<ResponseBody> call = svr.getBitmapCaptcha(map);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.v("tempa", "getBitmapCaptcha response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            // Takes the first cookie pair and the text after its first '='. For
                            // example, "JSESSIONID=abc; Path=/" gives "abc". A response without
                            // Set-Cookie, or a pair without '=', throws here inside onResponse.
                            String jsonid = response.headers().get("Set-Cookie").split(";")[0].split("=")[1];
                            // Decoding runs on a new thread, off the callback thread. decodeStream
                            // returns null for bytes that are not an image, and that null is still
                            // passed to onSuccess.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    InputStream is = response.body().byteStream();
                                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    listener.onSuccess(bitmap, jsonid);
                                }
                            }).start();
                            break;
                        // Non-200 responses are passed to the listener as errors.
                        default:
                            // errCode here is the HTTP status itself and msg the reason phrase,
                            // unlike the fixed 400 and body text used by the SMS calls.
                            listener.onError(response.code(), response.message());
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.v("tempa", "getBitmapCaptcha onFailure = " + t.getMessage());
                    // The throwable's message, which may be null, is passed on in place of the
                    // fixed network-failure text used by the SMS calls.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    public void getNewBitmapCaptcha(String mobile, final GetNewBitmapCaptchaListener listener) {

        // mobile is not checked; it goes into the mkey entry next to a fixed rkey value.
        if (listener != null) {
            final Map<String, String> headers = new HashMap<>();
            headers.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
            headers.put("x-wocloud-client", "android");

            Map<String, String> maps = new HashMap<>();
            maps.put("rkey", "BA");
            maps.put("mkey", mobile);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .build();

            CaptchaService svr = retrofit.create(CaptchaService.class);

            Call<ResponseBody> call = svr.getNewBitmapCaptcha(headers, maps);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    Log.v("tempa", "getNewBitmapCaptcha response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            // This Headers holds the response's headers and shadows the outer
                            // request-header map inside onResponse.
                            Headers headers = response.headers();

                            String cookie = headers.get("Set-Cookie");
                            // Read without a check, so a response lacking the pkey header hands
                            // null to onSuccess.
                            final String pkey = headers.get("pkey");
                            // Parsed the same way as in getBitmapCaptcha, with the same need for a
                            // Set-Cookie header containing '='.
                            final String jsonid = cookie.split(";")[0].split("=")[1];

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    InputStream is = response.body().byteStream();
                                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    listener.onSuccess(bitmap, jsonid, pkey);
                                }
                            }).start();
                            break;
                        // Non-200 responses are passed to the listener as errors.
                        default:
                            listener.onError(response.code(), response.message());
                            break;
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.v("tempa", "getNewBitmapCaptcha onFailure = " + t.getMessage());
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 获取手机验证码
     *
     * @param jsonid
     * @param request
     * @param listener
     */
    public void getSMSCaptcha(String jsonid, CaptchaRequest request, final GetSMSCaptchaListener listener) {
        // Both request and listener must be non-null, or nothing is sent; jsonid is not checked.
        if (request != null && listener != null) {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Map<String, String> map = new HashMap<>();
            map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
            map.put("x-wocloud-client", "android");
            map.put("Content-Type", "text/javascript;charset=UTF-8");
            // String concatenation turns a null jsonid into the cookie text "JSESSIONID=null".
            map.put("Cookie", "JSESSIONID=" + jsonid);

            CaptchaService svr = retrofit.create(CaptchaService.class);

            // request is wrapped in a CommonPojo, which the Gson converter turns into the request
            // body.
            Call<ResponseBody> call = svr.getSMSCaptcha(map,
                    new CommonPojo<>(request));

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "getSMSCaptcha response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            // A 200 whose JSON lacks data, mobile or response_time throws a
                            // JSONException that is only printed, so the listener gets no
                            // callback.
                            try {
                                String resBody = response.body().string();
                                JSONObject data = new JSONObject(resBody).getJSONObject("data");
                                String mobile = data.getString("mobile");
                                String resTime = data.getString("response_time");
                                listener.onSuccess(resTime, mobile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // Other statuses become code 400 with the error body text. A missing
                            // body, or a failure while reading it, produces no callback.
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String str = errBody.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.v("tempa", "getSMSCaptcha onFailure = " + t.getMessage());
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    public void getResetPasswordSMSCaptcha(String jsonid, CaptchaRequest request, final GetSMSCaptchaListener listener) {
        // Same headers, CommonPojo body and data parsing as getSMSCaptcha, sent through the
        // service's getResetPasswordSMSCaptcha method.
        if (request != null && listener != null) {

            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Map<String, String> map = new HashMap<>();
            map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
            map.put("x-wocloud-client", "android");
            map.put("Content-Type", "text/javascript;charset=UTF-8");
            map.put("Cookie", "JSESSIONID=" + jsonid);

            CaptchaService svr = retrofit.create(CaptchaService.class);

            Call<ResponseBody> call = svr.getResetPasswordSMSCaptcha(map,
                    new CommonPojo<>(request));

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "getResetPasswordSMSCaptcha response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            try {
                                // Same parsing as in getSMSCaptcha: data.mobile and
                                // data.response_time are required, and a failure is only printed.
                                String resBody = response.body().string();
                                JSONObject data = new JSONObject(resBody).getJSONObject("data");
                                String mobile = data.getString("mobile");
                                String resTime = data.getString("response_time");
                                listener.onSuccess(resTime, mobile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String str = errBody.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.v("tempa", "getResetPasswordSMSCaptcha onFailure = " + t.getMessage());
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 获取新的短信验证码
     *
     * @param mobile
     * @param listener
     */
    public void getNewSMSCaptcha(String mobile, final GetNewSMSCatuchaListener listener) {
        // Unlike the other methods, this one sends no net-access or client headers, only the rkey
        // and mobile entries. mobile is not checked.
        if (listener != null) {

            Map<String, String> maps = new HashMap<>();
            maps.put("rkey", "AD");
            maps.put("mobile", mobile);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            CaptchaService svr = retrofit.create(CaptchaService.class);

            Call<ResponseBody> call = svr.getNewSMSCaptcha(maps);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "getNewSMSCaptcha response code = " + response.code());
                    switch (response.code()) {
                        // Success is status 204, and the pkey header is the only result (null if
                        // absent). A 200 falls to default, where Retrofit gives no error body, so
                        // no callback follows.
                        case 204:
                            String pkey = response.headers().get("pkey");
                            listener.onSuccess(pkey);
                            break;
                        default:
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                try {
                                    String str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.v("tempa", "getNewSMSCaptcha onFailure = " + t.getMessage());
                    // Unlike the two older SMS calls, a transport failure passes the throwable's
                    // message, possibly null, instead of fixed text.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }
}
