/*
 * Wraps the payment endpoints of PayService in asynchronous calls that report back through a
 * listener interface per operation. Each public method checks its required arguments and returns
 * without any callback if one is empty or the listener is null. It then builds a new Retrofit
 * instance through RetrofitFactory.create(true), creates a PayService proxy and enqueues a single
 * call. When the callback runs, it maps the HTTP status onto the listener: the start-pay and
 * status calls treat 200 with a body as success, while converge and unsubscribe treat 204 as
 * success. The only shared state is the lazily created singleton.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeConfirmRequest;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeSubmitRequest;
import com.evberia.wocloud.android.lib.pojos.captchas.UnSubscribeRequest;
import com.evberia.wocloud.android.lib.pojos.pay.GetWXPayStatusResult;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_alipay;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_tn;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_weixin;
import com.evberia.wocloud.android.lib.services.PayService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PayApi {
    /**
     * Shared instance created on first use by getInstance; the class holds no other fields, so
     * every caller sees identical behaviour.
     */
    private static PayApi mThiz = null;
    public static PayApi getInstance() {
        // Creates the instance on the first call and returns that same object on every later call.
        if (mThiz == null) mThiz = new PayApi();return mThiz; }

    /**
     * Starts an Alipay-style payment and passes the unwrapped result to the listener; an empty
     * bizid or purchase, or a null listener, returns with no request and no callback.
     */
    public void startPay_alipay(String bizid,String purchase,final StartAliPayListener listener) {
        if (TextUtils.isEmpty(bizid) || TextUtils.isEmpty(purchase) || listener == null) return;
        // Each call builds its own Retrofit and service proxy; nothing from an earlier call is
        // reused by this class.
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService paySvr = retrofit.create(PayService.class);
        // The service receives purchase before bizid, the reverse of this method's parameter
        // order, plus the constant "0"; startPay_weixin passes "1" in the same position.
        Call<CommonPojo<StartPayResult_alipay>> call = paySvr.startPay_alipay(purchase,bizid,"0");
        call.enqueue(new Callback<CommonPojo<StartPayResult_alipay>>() {
            @Override
            public void onResponse(Call<CommonPojo<StartPayResult_alipay>> call, Response<CommonPojo<StartPayResult_alipay>> response) {
                Log.v("tempa","startPay_alipay onResponse code = " + response.code());
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // falls through to the error branch.
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<StartPayResult_alipay> result = response.body();
                            // Unwraps the CommonPojo envelope and hands its data to the listener
                            // as it is, without further checks.
                            listener.onSuccess(result.getData());
                        } else {
                            // Code 1 separates "200 but no body" from HTTP errors, which arrive as
                            // 400.
                            listener.onError(1,"响应体为空");
                        }
                        break;
                    default:
                        // Retrofit sets errorBody only for unsuccessful responses, so a 2xx status
                        // other than 200 produces no listener call here.
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // string() reads the whole error body as text; if reading throws,
                                // the exception is printed and the listener is not called.
                                String message = errorBody.string();
                                // The code passed on is always 400, whatever the real status was;
                                // a 500 reply, for example, also reaches the listener as 400, and
                                // the real status appears only in the verbose log.
                                listener.onError(400,message);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<StartPayResult_alipay>> call, Throwable t) {}
        });
    }

    /**
     * Starts a WeChat-style payment; argument checks and the purchase-then-bizid order match
     * startPay_alipay, with "1" as the third service argument.
     */
    public void startPay_weixin(String bizid, String purchase, final StartWXPayListener listener) {
        if (TextUtils.isEmpty(bizid) || TextUtils.isEmpty(purchase) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService paySvr = retrofit.create(PayService.class);
        Call<CommonPojo<StartPayResult_weixin>> call = paySvr.startPay_weixin(purchase, bizid, "1");
        call.enqueue(new Callback<CommonPojo<StartPayResult_weixin>>() {
            @Override
            public void onResponse(Call<CommonPojo<StartPayResult_weixin>> call, Response<CommonPojo<StartPayResult_weixin>> response) {
                Log.v("tempa","startPay_weixin onResponse code = " + response.code());
                // Only 200 is handled here; any other status leaves the listener without a
                // callback.
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<StartPayResult_weixin> result = response.body();
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<StartPayResult_weixin>> call, Throwable t) {
                Log.d("tempa","faild");
            }
        });
    }

    /**
     * Requests the payment status for one order id and delivers the unwrapped
     * GetWXPayStatusResult; an empty orderid returns silently.
     */
    public void getWXPayStatus(String orderid, final GetWXPayStatusListener listener) {
        if (TextUtils.isEmpty(orderid) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService paySvr = retrofit.create(PayService.class);
        Call<CommonPojo<GetWXPayStatusResult>> call = paySvr.getWXPayStatus(orderid);
        call.enqueue(new Callback<CommonPojo<GetWXPayStatusResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetWXPayStatusResult>> call, Response<CommonPojo<GetWXPayStatusResult>> response) {
                Log.v("tempa","getWXPayStatus onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetWXPayStatusResult> result = response.body();
                            listener.onSuccess(result.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<CommonPojo<GetWXPayStatusResult>> call, Throwable t) {}
        });
    }

    /**
     * Unlike the other start-pay calls, the service returns StartPayResult_tn directly rather than
     * inside a CommonPojo, so the body itself goes to the listener and no third constant is sent.
     */
    public void startPay_tn(String bizid,String purchase,final StartTNPayListener listener) {
        if (TextUtils.isEmpty(bizid) || TextUtils.isEmpty(purchase) || listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService paySvr = retrofit.create(PayService.class);
        Call<StartPayResult_tn> call = paySvr.startPay_tn(purchase, bizid);
        call.enqueue(new Callback<StartPayResult_tn>() {
            @Override
            public void onResponse(Call<StartPayResult_tn> call, Response<StartPayResult_tn> response) {
                Log.v("tempa","startPay_tn onResponse code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            StartPayResult_tn result = response.body();
                            listener.onSuccess(result);
                        } else {
                            listener.onError(1,"响应体为空");
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<StartPayResult_tn> call, Throwable t) {}
        });
    }

    /**
     * Only the listener is checked; the request, even if null, is wrapped in a CommonPojo envelope
     * and sent.
     */
    public void convergeConfirm(CaptchaConvergeConfirmRequest request, final ConvergeConfirmListener listener) {
        if (listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService svr = retrofit.create(PayService.class);
        Call<ResponseBody> call = svr.convergeConfirm(new CommonPojo<CaptchaConvergeConfirmRequest>(request));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa","convergeConfirm response code = " + response.code());
                switch (response.code()) {
                    // Success is 204 No Content, so there is no body to parse and onSuccess takes
                    // no argument.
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
                // A transport failure has no HTTP status, so it is reported as 404 together with
                // the throwable's message, which may be null.
                listener.onError(404,t.getMessage());
            }
        });
    }

    /**
     * Submits a converge payment request; status handling matches convergeConfirm: 204 is success,
     * an error body gives 400, and a transport failure gives 404.
     */
    public void convergePay(CaptchaConvergeSubmitRequest request,final ConvergeSubmitListener listener) {
        if (listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService svr = retrofit.create(PayService.class);
        Call<ResponseBody> call = svr.convergeSubmit(new CommonPojo<CaptchaConvergeSubmitRequest>(request));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa","convergePay response code = " + response.code());
                switch (response.code()) {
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
     * Sends an unsubscribe request wrapped in CommonPojo, with the same 204, 400 and 404 outcome
     * mapping as the converge calls.
     */
    public void unsubscribeVip(UnSubscribeRequest request,final UnSubscribeListener listener) {
        if (listener == null) return;
        Retrofit retrofit = RetrofitFactory.create(true);
        PayService svr = retrofit.create(PayService.class);
        Call<ResponseBody> call = svr.unsubscribe_vip(new CommonPojo<UnSubscribeRequest>(request));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa","unsubscribeVip response code = " + response.code());
                switch (response.code()) {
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
     * Callback for startPay_alipay: onError receives 1 for an empty 200 body or 400 with the
     * server's error text.
     */
    public interface StartAliPayListener {
        void onSuccess(StartPayResult_alipay result);
        void onError(int code,String message);
    }

    /**
     * Callback for startPay_weixin: onError is used only for an empty 200 body, with code 1.
     */
    public interface StartWXPayListener {
        void onSuccess(StartPayResult_weixin result);
        void onError(int code,String message);
    }

    /**
     * Callback for getWXPayStatus, which reports code 1 when a 200 reply has no body.
     */
    public interface GetWXPayStatusListener {
        void onSuccess(GetWXPayStatusResult result);
        void onError(int code,String message);
    }

    /**
     * Callback for startPay_tn, which receives the raw result object rather than an envelope's
     * data.
     */
    public interface StartTNPayListener {
        void onSuccess(StartPayResult_tn result);
        void onError(int code,String message);
    }

    /**
     * Callback for convergeConfirm: code 400 carries the server's error text and 404 carries the
     * transport failure message.
     */
    public interface ConvergeConfirmListener {
        void onSuccess();
        void onError(int code, String errorMessage);
    }

    /**
     * Callback for convergePay, with the same error codes as ConvergeConfirmListener.
     */
    public interface ConvergeSubmitListener {
        void onSuccess();
        void onError(int code, String errorMessage);
    }

    /**
     * Callback for unsubscribeVip, with the same error codes as the converge listeners.
     */
    public interface UnSubscribeListener{
        void onSuccess();
        void onError(int code, String errorMessage);
    }
}
