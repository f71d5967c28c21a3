/*
 * Requests client information from the server through asynchronous Retrofit calls and reports the
 * outcome to a listener supplied by the caller. Both request methods send the same query map,
 * holding one entry component=android, to ClientService.getClientInfo. They differ only in whether
 * the Retrofit instance comes from RetrofitFactory.create or RetrofitFactory.createIPv6. The
 * enqueued callback passes a 200 reply's unwrapped data to onSuccess and maps other outcomes to
 * onError with fixed codes. Callers get one shared instance from getInstance.
 */
package com.evberia.wocloud.android.lib.apis;

import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.client.GetClientInfoResult;
import com.evberia.wocloud.android.lib.services.ClientService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ClientApi {
    /**
     * The shared instance, created on first use; the class has no other fields, so callers share
     * nothing beyond this reference.
     */
    private static ClientApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ClientApi getInstance() {
        if (mThiz == null)
            mThiz = new ClientApi();
        return mThiz;
    }

    /**
     * Returns at once; the listener hears the result later from the Retrofit callback. A null
     * listener means no request is sent and nothing is reported.
     */
    public void getClientInfo(final GetClientInfoListener listener) {
        if (listener != null) {
            // Holds the one query field, component=android, that is passed to
            // ClientService.getClientInfo.
            Map<String, String> fields = new HashMap<>(0);
            fields.put("component", "android");
            // A new Retrofit instance and service proxy are built on each call rather than kept
            // between calls.
            Retrofit retrofit = RetrofitFactory.create(true);
            ClientService service = retrofit.create(ClientService.class);
            Call<CommonPojo<GetClientInfoResult>> call = service.getClientInfo(fields);
            // enqueue runs the request in the background, so results reach the listener only
            // through onResponse or onFailure below.
            call.enqueue(new Callback<CommonPojo<GetClientInfoResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetClientInfoResult>> call, Response<CommonPojo<GetClientInfoResult>> response) {
                    Log.v("tempa", "getClientInfo onResponse code = " + response.code());
                    // Only status 200 counts as success; every other HTTP status, including other
                    // 2xx codes, takes the default branch.
                    switch (response.code()) {
                        case 200: {
                            // A 200 reply with no parsed body is reported as onError with code 1
                            // and a fixed message instead of reaching onSuccess.
                            if (response.body() != null) {
                                CommonPojo<GetClientInfoResult> data = response.body();
                                // Only the data field of the CommonPojo wrapper is handed on; the
                                // wrapper itself is dropped.
                                listener.onSuccess(data.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        default: {
                            // The real HTTP status is not forwarded: for example, a 500 reply with
                            // an error body reaches the listener as onError(400, body text).
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    // string() reads the whole error body; if reading throws, the
                                    // exception is only printed.
                                    String err = errBody.string();
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetClientInfoResult>> call, Throwable t) {
                    // Called when the call produced no usable response; it is reported with code
                    // 404 and a fixed message, and the Throwable's own text is not used.
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Same steps, arguments and error codes as getClientInfo, except that the Retrofit instance
     * comes from RetrofitFactory.createIPv6.
     */
    public void getClientInfoIpv6(final GetClientInfoListener listener) {
        if (listener != null) {
            Map<String, String> fields = new HashMap<>(0);
            fields.put("component", "android");
            Retrofit retrofit = RetrofitFactory.createIPv6(true);
            ClientService service = retrofit.create(ClientService.class);
            Call<CommonPojo<GetClientInfoResult>> call = service.getClientInfo(fields);
            call.enqueue(new Callback<CommonPojo<GetClientInfoResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetClientInfoResult>> call, Response<CommonPojo<GetClientInfoResult>> response) {
                    Log.v("tempa", "getClientInfo onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetClientInfoResult> data = response.body();
                                listener.onSuccess(data.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        default: {
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String err = errBody.string();
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetClientInfoResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Receives the outcome of either request method.
     */
    public interface GetClientInfoListener {
        void onSuccess(GetClientInfoResult Info);

        /**
         * errcode is 1 for a 200 reply without a body, 400 for any other HTTP status with a
         * readable error body, and 404 when the call itself fails.
         */
        void onError(int errcode, String errstr);
    }
}
