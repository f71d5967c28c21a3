/*
 * Requests an outer-share result from OuterShareService through a shared instance, enqueueing the
 * call asynchronously and reporting to a listener. A 200 delivers the data unwrapped from
 * CommonPojo. For other statuses, the error body is parsed with Gson into ErrorPojo, and its
 * err_code is mapped to a small numeric error code for the listener. Transport failures report 404
 * with the throwable's message.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.ErrorPojo;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareResult;
import com.evberia.wocloud.android.lib.services.OuterShareService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 外链分享
 *
 */
public class OuterShareApi {
    /**
     * Lazily created shared instance with no other state in the class.
     */
    private static OuterShareApi mThiz = null;

    public static OuterShareApi getInstance() {
        if(mThiz == null)
            mThiz = new OuterShareApi();

        return mThiz;
    }

    public interface GetOuterShareListener {
        void onSuccess(GetOuterShareResult result);
        void onError(int errno, String strerror);
    }

    /***
     * 获取外链分享
     * @param request 请求体
     * @param listener 回调
     */
    public void getOuterShare(GetOuterShareRequest request, final GetOuterShareListener listener) {
        // A null request or listener sends nothing and calls back nothing.
        if(request != null && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            OuterShareService recyclerSvr = retrofit.create(OuterShareService.class);
            Call<CommonPojo<GetOuterShareResult>> call = recyclerSvr.getOuterShare(new CommonPojo<>(request));
            call.enqueue(new Callback<CommonPojo<GetOuterShareResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetOuterShareResult>> call,
                                       Response<CommonPojo<GetOuterShareResult>> response) {
                    Log.v("tempa", "getOuterShare onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if(response.body() !=  null) {
                                CommonPojo<GetOuterShareResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                // A missing success body reports 400 here, whereas a missing or
                                // empty error body further down reports 1.
                                listener.onError(400, "响应体为空");
                            }
                            break;

                        default:
                            String resData = null;
                            // The error body is read once into resData. If that read throws
                            // IOException, resData stays null and the empty check below reports
                            // error 1.
                            if (response.errorBody() != null) {
                                try {
                                    resData = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(resData)) {
                                    listener.onError(1, "响应体为空");
                                    // This break leaves the outer status switch, so no further
                                    // callback follows.
                                    break;
                                } else {
                                    Log.v("tempa", "resData = " + resData);
                                    Gson gson = new Gson();
                                    // Gson may return null or throw JsonSyntaxException for a body
                                    // that is not an error JSON object. Such a body, or a null
                                    // err_code, is reported with the HTTP status code.
                                    ErrorPojo err = null;
                                    try {
                                        err = gson.fromJson(resData , ErrorPojo.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    if (err == null || err.getErr_code() == null) {
                                        listener.onError(response.code(), resData);
                                        break;
                                    }
                                    // err_code strings map to listener codes: MED-0000 and
                                    // MED-2001 both give 7, OTS-1000 gives 8, OTS-1001 gives 9 and
                                    // OTS-1002 gives 16. For example, a 403 whose body has
                                    // err_code OTS-1001 calls onError(9, err_message).
                                    switch (err.getErr_code()) {
                                        case "MED-0000":
                                            listener.onError(7, err.getErr_message());
                                            break;

                                        case "MED-2001":
                                            listener.onError(7, err.getErr_message());
                                            break;

                                        case "OTS-1000":
                                            listener.onError(8, err.getErr_message());
                                            break;

                                        case "OTS-1001":
                                            listener.onError(9, err.getErr_message());
                                            break;

                                        case "OTS-1002":
                                            listener.onError(16, err.getErr_message());
                                            break;

                                        // Any unlisted err_code is reported with the HTTP status code.
                                        default:
                                            listener.onError(response.code(), err.getErr_message());
                                            break;
                                    }
                                }

                            } else {
                                // A non-200 response with no error body is treated like an empty
                                // one and reports error 1.
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetOuterShareResult>> call, Throwable t) {
                    // Network failures report 404; the message from the throwable can be null.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }
}
