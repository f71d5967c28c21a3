/*
 * Wraps the VIP endpoints: fetching packages, fetching one converge record or a list of them,
 * placing an order, a 4G update, and a 2G check. Every method returns silently on a null listener.
 * Each builds a fresh Retrofit service from RetrofitFactory.create(true) and enqueues the call.
 * The JSON calls treat 200 as success and unwrap the CommonPojo envelope's data; the body-less
 * calls treat 204 as success. Transport failures pass the throwable's own message with code 404
 * instead of a fixed text. The singleton is the only state kept between calls.
 */
package com.evberia.wocloud.android.lib.apis;

import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfosResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetVIPPackageResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderRequest;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipUpdate4GRequest;
import com.evberia.wocloud.android.lib.services.VIPService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VIPApi {
    /**
     * Shared instance from getInstance. It holds no other fields, so calls share nothing but this
     * reference.
     */
    private static VIPApi mThiz = null;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static VIPApi getInstance() {
        if (mThiz == null) {
            mThiz = new VIPApi();
        }
        return mThiz;
    }

    public interface GetVIPPackageListener {
        void onSuccess(GetVIPPackageResult result);
        void onError(int code, String msg);
    }
    /**
     * Requests packages with the fixed argument "0,1", which is passed straight to the service
     * method. No caller input goes into the request.
     */
    public void getVIPPackage(final GetVIPPackageListener listener) {
        if (listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        Call<CommonPojo<GetVIPPackageResult>> call =retrofit.create(VIPService.class).getVIPPackage("0,1");
        call.enqueue(new Callback<CommonPojo<GetVIPPackageResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetVIPPackageResult>> call, Response<CommonPojo<GetVIPPackageResult>> response) {
                Log.v("tempa", "getVIPPackage onResponse code = " + response.code());
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null){
                            CommonPojo<GetVIPPackageResult> result = response.body();
                            listener.onSuccess(result.getData());
                        }else{
                            // Code 1 marks a 200 without a body, separate from the error-status
                            // and transport codes.
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // Unlike the other methods in this class, the error body is not read.
                        // Every non-200 status becomes code 404 with a fixed message, so the
                        // server's explanation never reaches the listener.
                        listener.onError(404, "获取套餐失败");
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetVIPPackageResult>> call, Throwable t) {
                // Throwable.getMessage() can return null, so msg may be null in this callback and
                // in the other onFailure handlers here.
                listener.onError(404, t.getMessage());
            }
        });
    }

    public interface GetConvergeInfoLinstener {
        void onSuccess(GetConvergeInfoResult result);
        void onError(int code, String msg);
    }
    /**
     * Fetches a single converge record with no request arguments. A 200 with a body gives
     * onSuccess with the envelope's data. A 200 without a body gives code 1. Other statuses give
     * code 400 with the error body text.
     */
    public void getConvergeInfo(final GetConvergeInfoLinstener listener) {
        if (listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        VIPService vipSvr = retrofit.create(VIPService.class);
        Call<CommonPojo<GetConvergeInfoResult>> call = vipSvr.getConvergeInfo();
        call.enqueue(new Callback<CommonPojo<GetConvergeInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetConvergeInfoResult>> call, Response<CommonPojo<GetConvergeInfoResult>> response) {
                Log.v("tempa", "getConvergeInfo onResponse code = " + response.code());
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null){
                            CommonPojo<GetConvergeInfoResult> resultCommonPojo = response.body();
                            listener.onSuccess(resultCommonPojo.getData());
                        }else{
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // The error body is read once and sent with code 400 whatever the real
                        // status was. If it is null or reading it throws, the listener is never
                        // called back.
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
            public void onFailure(Call<CommonPojo<GetConvergeInfoResult>> call, Throwable t) {
                listener.onError(404, t.getMessage());
            }
        });
    }

    public interface GetConvergeInfosLinstener {
        void onSuccess(GetConvergeInfosResult result);
        void onError(int code, String msg);
    }
    /**
     * Same flow and status mapping as getConvergeInfo, but it calls the list endpoint and returns
     * GetConvergeInfosResult.
     */
    public void getConvergeInfos(final GetConvergeInfosLinstener listener) {
        if (listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        VIPService vipSvr = retrofit.create(VIPService.class);
        Call<CommonPojo<GetConvergeInfosResult>> call = vipSvr.getConvergeInfos();
        call.enqueue(new Callback<CommonPojo<GetConvergeInfosResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetConvergeInfosResult>> call, Response<CommonPojo<GetConvergeInfosResult>> response) {
                Log.v("tempa", "getConvergeInfo onResponse code = " + response.code());
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null){
                            CommonPojo<GetConvergeInfosResult> resultCommonPojo = response.body();
                            listener.onSuccess(resultCommonPojo.getData());
                        }else{
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // Identical error handling: code 400 with the body text, and no callback
                        // when the body is missing or cannot be read.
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
            public void onFailure(Call<CommonPojo<GetConvergeInfosResult>> call, Throwable t) {
                listener.onError(404, t.getMessage());
            }
        });
    }

    public interface VipPlaceOrderListener {
        void onSuccess(VipPlaceOrderResult result);
        void onError(int code, String msg);
    }
    /**
     * Places a VIP order from the request wrapped in the common envelope. A null request or
     * listener returns without sending. A transport failure passes the throwable's message with
     * code 404.
     */
    public void vipPlaceOrder(VipPlaceOrderRequest request, final VipPlaceOrderListener listener) {
        if (request == null || listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        VIPService vipSvr = retrofit.create(VIPService.class);
        // The request becomes the payload of a typed CommonPojo envelope, and only the envelope's
        // data comes back to the listener.
        Call<CommonPojo<VipPlaceOrderResult>> call = vipSvr.vipPlaceOrder(new CommonPojo<VipPlaceOrderRequest>(request));
        call.enqueue(new Callback<CommonPojo<VipPlaceOrderResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<VipPlaceOrderResult>> call, Response<CommonPojo<VipPlaceOrderResult>> response) {
                Log.v("tempa", "vipPlaceOrder onResponse code = " + response.code());
                switch (response.code())
                {
                    // Only a 200 carrying a body reaches onSuccess, and a 200 without one gives
                    // code 1.
                    case 200:
                        if (response.body() != null){
                            CommonPojo<VipPlaceOrderResult> result = response.body();
                            listener.onSuccess(result.getData());
                        }else{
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
            public void onFailure(Call<CommonPojo<VipPlaceOrderResult>> call, Throwable t) {
                listener.onError(404, t.getMessage());
            }
        });
    }

    public interface update4GInterface {
        void onSuccess();
        void onError(int code, String msg);
    }
    /**
     * Only the listener is checked for null. A null request is still wrapped and sent. Success is
     * 204 with no payload. Transport failures report code 404 with the throwable's message.
     */
    public void update4G(VipUpdate4GRequest request, final update4GInterface listener) {
        if (listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        VIPService vipSvr = retrofit.create(VIPService.class);
        Call<ResponseBody> call = vipSvr.vipUpdate4G(new CommonPojo<VipUpdate4GRequest>(request));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success here is 204 with no payload. Unlike most methods in this class, this
                // callback logs nothing.
                switch (response.code())
                {
                    case 204:
                        listener.onSuccess();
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
                listener.onError(404, t.getMessage());
            }
        });
    }

    public interface CheckVip2G {
        void onSuccess();
        void onError(int code, String msg);
    }
    /**
     * Sends no body, only four headers: the network-access string from the SDK helper, the client
     * type, and app and tenant ids both fixed at "0". Success is 204 with no payload.
     */
    public void checkVip2G(final CheckVip2G listener) {
        if (listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        VIPService vipSvr = retrofit.create(VIPService.class);
        Map<String, String> map = new HashMap<>();
        // Read from the SDK helper on each call, so the header reflects the helper's value at the
        // moment the request is built.
        map.put("x-wocloud-net-access", WoCloudSDK.getmHelper().getNetAccessString());
        map.put("x-wocloud-client", "android");
        map.put("x-wocloud-appid", "0");
        map.put("x-wocloud-tenantid", "0");
        Call<ResponseBody> call = vipSvr.getCheckVip2G(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                switch (response.code())
                {
                    case 204:
                        listener.onSuccess();
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                // Unlike the other methods, onError here receives the real HTTP
                                // status. For example, a 403 is passed as 403 rather than 400, so
                                // callers can branch on it. A null or unreadable error body still
                                // produces no callback.
                                listener.onError(response.code(), str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures still use 404, so a 404 here cannot be told apart from a real
                // 404 status by its code alone.
                listener.onError(404, t.getMessage());
            }
        });
    }
}
