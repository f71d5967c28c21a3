/*
 * Declares payment endpoints for Retrofit. Three start methods target the same pay/app/order path.
 * They differ only in the type the response is converted to and in whether a paymethod query is
 * sent, so the caller picks the one matching the channel it requests.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeConfirmRequest;
import com.evberia.wocloud.android.lib.pojos.captchas.CaptchaConvergeSubmitRequest;
import com.evberia.wocloud.android.lib.pojos.captchas.UnSubscribeRequest;
import com.evberia.wocloud.android.lib.pojos.pay.GetWXPayStatusResult;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_alipay;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_tn;
import com.evberia.wocloud.android.lib.pojos.pay.StartPayResult_weixin;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PayService {

    /**
     * Retrofit drops a null biz or paymethod from the query string rather than sending it empty.
     */
    @POST("pay/app/order/{orderid}")
    Call<CommonPojo<StartPayResult_alipay>> startPay_alipay(@Path("orderid") String oredrId, @Query("biz") String biz, @Query("paymethod") String paymethod);

    /**
     * Sends no paymethod and decodes the body straight into StartPayResult_tn, not wrapped in
     * CommonPojo.
     */
    @POST("pay/app/order/{orderid}")
    Call<StartPayResult_tn> startPay_tn(@Path("orderid") String orderId, @Query("biz") String biz);

    @POST("pay/app/order/{orderid}")
    Call<CommonPojo<StartPayResult_weixin>> startPay_weixin(@Path("orderid") String orderId, @Query("biz") String biz, @Query("paymethod") String paymethod);

    /**
     * Converge submit, confirm and unsubscribe all return raw bodies that the caller must read and
     * close.
     */
    @POST("pay/converge/submit")
    Call<ResponseBody> convergeSubmit(@Body CommonPojo<CaptchaConvergeSubmitRequest> captchaConvergeSubmitRequest);

    @POST("pay/converge/confirm")
    Call<ResponseBody> convergeConfirm(@Body CommonPojo<CaptchaConvergeConfirmRequest> captchaConvergeConfirmRequest);

    @POST("pay/converge/unsubscribe")
    Call<ResponseBody> unsubscribe_vip(@Body CommonPojo<UnSubscribeRequest> unSubscribeRequest);

    @GET("pay/app/tencent/order/{orderid}")
    Call<CommonPojo<GetWXPayStatusResult>> getWXPayStatus(@Path("orderid") String orderId);

}
