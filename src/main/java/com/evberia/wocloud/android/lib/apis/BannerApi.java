/*
 * Wraps the activity and banner endpoints of ActivityBannerService in callback methods on a lazily
 * created singleton. Each method except activityClick checks its inputs, gets a Retrofit instance,
 * enqueues one call and maps the outcome to its listener. A 200 with a body goes to onSuccess and
 * a 200 without one to code 1. Another status with an error body goes to code 400 (19 for
 * getActivityBanner), and a transport failure goes to 404. activityClick sends its request and
 * only logs the status. The calls are asynchronous, so each method returns before its listener is
 * called.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.ErrorPojo;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityListResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetStartADPageResult;
import com.evberia.wocloud.android.lib.pojos.banner.HasNewActivityResult;
import com.evberia.wocloud.android.lib.services.ActivityBannerService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BannerApi {

    /**
     * Set once by getInstance; the class has no other fields, so every request method builds its
     * own Retrofit instance and service proxy.
     */
    private static BannerApi mThiz = null;

    /**
     * The listener interfaces share one error convention. Code 1 means a 200 with an empty body,
     * 400 (19 for the banner call) an HTTP error whose body text or message is passed on, and 404
     * a transport failure with a fixed message.
     */
    public interface GetStartADPageListener {
        void onError(int errCode, String msg);

        void onSuccess(GetStartADPageResult result);
    }

    public interface GetBannerActivityListener {
        void onError(int errCode, String msg);

        void onSuccess(GetActivityBannerResult result);
    }

    public interface HasNewActivityListener {
        public void onSuccess(HasNewActivityResult data);

        public void onError(int errCode, String errMsg);
    }

    public interface GetActivityListener {
        public void onSuccess(GetActivityResult data);

        public void onError(int errCode, String errMsg);
    }

    /**
     * arg0 and arg1 carry the same code and message as errCode and errMsg in the other listeners.
     */
    public interface GetActivityListListener {
        public void onSuccess(GetActivityListResult data);

        public void onError(int arg0, String arg1);

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static BannerApi getInstance() {
        if (mThiz == null) {
            mThiz = new BannerApi();
        }
        return mThiz;
    }

    /**
     * Nothing is sent when the listener is null. A network failure is logged and reported to the
     * listener.
     */
    public void getActivityBanner(final GetBannerActivityListener listener) {
        // The whole request sits inside this check, so a null listener means no Retrofit instance
        // is built and no request is sent.
        if (null != listener) {

            // The banner call uses the factory's create(true) instance, while the per-user
            // activity calls below use createV3(true).
            Retrofit retrofit = RetrofitFactory.create(true);

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            // The platform argument is fixed to "android"; callers cannot choose another.
            Call<CommonPojo<GetActivityBannerResult>> call = svr.getActivityBanner("android");

            call.enqueue(new retrofit2.Callback<CommonPojo<GetActivityBannerResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetActivityBannerResult>> call, Response<CommonPojo<GetActivityBannerResult>> response) {
                    // Only status 200 counts as success. For example, a 204 reaches default, where
                    // Retrofit supplies no error body for a 2xx response, so the listener is not
                    // called.
                    switch (response.code()) {
                        case 200:
                            if (response.body() != null) {
                                CommonPojo<GetActivityBannerResult> resultCommonPojo = response.body();

                                // onSuccess receives the unwrapped data of the CommonPojo
                                // envelope, which is null if the envelope carried none.
                                GetActivityBannerResult resultInfo = resultCommonPojo.getData();

                                listener.onSuccess(resultInfo);
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        default:
                            // A non-200 response without an error body produces no callback at
                            // all.
                            if (response.errorBody() != null) {
                                String resData = null;
                                try {
                                    // string() consumes the body, so it can be read only once. An
                                    // IOException leaves resData null, which the empty check below
                                    // reports as code 1.
                                    resData = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(resData)) {
                                    listener.onError(1, "响应体为空");
                                    return;
                                }
                                Log.v("tempa", "resData = " + resData);
                                Gson gson = new Gson();
                                // This expects the error body as JSON in the ErrorPojo shape. A
                                // body that does not parse, or lacks an error code, is reported as
                                // code 19.
                                ErrorPojo err = null;
                                try {
                                    err = gson.fromJson(resData, ErrorPojo.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                // With err null, the raw text is passed on. For example, a
                                // plain-text body "oops" fails to parse and yields onError(19,
                                // "oops"). A body of {} parses but has no code, so its null
                                // message is passed on.
                                if (err == null || err.getErr_code() == null) {
                                    listener.onError(19, err == null ? resData : err.getErr_message());
                                    return;
                                }
                                // Both branches report code 19 with the server's message, so
                                // MED-2001 reaches the listener exactly like any other error code.
                                switch (err.getErr_code()) {
                                    case "MED-2001":
                                        listener.onError(19, err.getErr_message());
                                        break;
                                    default:
                                        listener.onError(19, err.getErr_message());
                                        break;
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetActivityBannerResult>> call, Throwable t) {
                    // The throwable is dropped; every transport failure, a timeout included,
                    // reaches the listener as 404 with the same fixed message.
                    Log.d("tempa", "txx");
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Nothing is sent when userid is null or empty or when the listener is null; both checks run
     * before any Retrofit instance is built.
     */
    public void hasNewActivity(String userid, final HasNewActivityListener listener) {
        if (!TextUtils.isEmpty(userid) && listener != null) {
            Retrofit retrofit = RetrofitFactory.createV3(true);

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            Call<CommonPojo<HasNewActivityResult>> call = svr.hasNewActivity(userid);

            call.enqueue(new retrofit2.Callback<CommonPojo<HasNewActivityResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<HasNewActivityResult>> call, Response<CommonPojo<HasNewActivityResult>> response) {
                    Log.v("tempa", "hasNewActivity response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if (response.body() != null) {
                                CommonPojo<HasNewActivityResult> result = response.body();

                                // Passes the envelope's data on, which may be null even on a 200.
                                listener.onSuccess(result.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        default:
                            // Any other status becomes code 400 with the raw error body text. If
                            // reading the body throws, the exception is only printed and the
                            // listener hears nothing.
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
                public void onFailure(Call<CommonPojo<HasNewActivityResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");

                }
            });
        }
    }

    /**
     * Follows the same checks, factory and status mapping as hasNewActivity, but targets the
     * service's getActivity method and a GetActivityResult payload.
     */
    public void getActivity(String userid, final GetActivityListener listener) {
        if (!TextUtils.isEmpty(userid) && listener != null) {
            Retrofit retrofit = RetrofitFactory.createV3(true);

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            Call<CommonPojo<GetActivityResult>> call = svr.getActivity(userid);

            call.enqueue(new retrofit2.Callback<CommonPojo<GetActivityResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetActivityResult>> call, Response<CommonPojo<GetActivityResult>> response) {
                    Log.v("tempa", "getActivity response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if (response.body() != null) {
                                CommonPojo<GetActivityResult> result = response.body();

                                listener.onSuccess(result.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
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
                public void onFailure(Call<CommonPojo<GetActivityResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");

                }
            });
        }
    }

    /**
     * Only userid and listener are checked; type, offset and limit go to the service method as
     * given, null included.
     */
    public void getActivityList(String userid, String type, String offset, String limit, final GetActivityListListener listener) {
        if (!TextUtils.isEmpty(userid) && listener != null) {
            Retrofit retrofit = RetrofitFactory.createV3(true);

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            // Here the response type is GetActivityListResult itself rather than a CommonPojo
            // envelope, so onSuccess receives the whole parsed body.
            Call<GetActivityListResult> call = svr.getActivityList(userid, type, offset, limit);

            call.enqueue(new retrofit2.Callback<GetActivityListResult>() {
                @Override
                public void onResponse(Call<GetActivityListResult> call, Response<GetActivityListResult> response) {
                    Log.v("tempa", "getActivityList response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if (response.body() != null) {
                                GetActivityListResult result = response.body();

                                listener.onSuccess(result);
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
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
                public void onFailure(Call<GetActivityListResult> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Fire-and-forget: there is no listener, the status is only logged, and onFailure does
     * nothing, so a lost click report goes unnoticed by callers.
     */
    public void activityClick(String id) {
        if (!TextUtils.isEmpty(id)) {
            Retrofit retrofit = RetrofitFactory.createV3(true);

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            Call<ResponseBody> call = svr.activityClick(id);

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "activityClick response code = " + response.code());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Unlike the other methods, this one builds its own OkHttp client and Retrofit instance on
     * each call. The base URL comes from getServerRootAddress() of the helper given to
     * WoCloudSDK.init, so calling this before init throws a NullPointerException.
     */
    public void getStartADPage(String size, final GetStartADPageListener listener) {
        if (!TextUtils.isEmpty(size) && listener != null) {
            // The two entries, the caller's size as screenSize and a fixed deviceType, are the
            // whole payload passed to getStartADPage.
            Map<String, String> map = new HashMap<>(0);
            map.put("screenSize", size);
            map.put("deviceType", "android");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // At BODY level the interceptor logs headers and full request and response bodies, one
            // message per line, at info level.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("tempa", message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
            // Both limits are 500 ms, so a server slower than that ends in onFailure and the
            // listener gets 404 instead of a late result.
            builder.connectTimeout(500, TimeUnit.MILLISECONDS);
            builder.readTimeout(500, TimeUnit.MILLISECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerRootAddress())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();

            ActivityBannerService svr = retrofit.create(ActivityBannerService.class);

            // The response is a bare GetStartADPageResult with no CommonPojo envelope, converted
            // by the Gson factory added above.
            Call<GetStartADPageResult> call = svr.getStartADPage(map);

            call.enqueue(new retrofit2.Callback<GetStartADPageResult>() {
                @Override
                public void onResponse(Call<GetStartADPageResult> call, Response<GetStartADPageResult> response) {
                    Log.v("tempa", "getStartADPage response code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if (response.body() != null) {
                                GetStartADPageResult result = response.body();

                                listener.onSuccess(result);
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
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
                public void onFailure(Call<GetStartADPageResult> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }
}
