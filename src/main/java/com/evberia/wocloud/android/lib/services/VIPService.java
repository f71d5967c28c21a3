/*
 * Declares VIP and converge-payment endpoints for Retrofit. Converge info is offered both as one
 * record at pay/converge/info and as a list at pay/converge/infos.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfoResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetConvergeInfosResult;
import com.evberia.wocloud.android.lib.pojos.vip.GetVIPPackageResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderRequest;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipUpdate4GRequest;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VIPService {

    @POST("vip/order")
    Call<CommonPojo<VipPlaceOrderResult>> vipPlaceOrder(@Body CommonPojo<VipPlaceOrderRequest> vipPlaceOrderRequest);

    /**
     * Returns the raw body, so the caller judges success by the HTTP status or by parsing it.
     */
    @POST("vip/update4g")
    Call<ResponseBody> vipUpdate4G(@Body CommonPojo<VipUpdate4GRequest> vipUpdate4GRequest);

    @GET("pay/converge/infos")
    Call<CommonPojo<GetConvergeInfosResult>> getConvergeInfos();

    /**
     * Retrofit drops p_type from the query string when vipType is null.
     */
    @GET("vip/package")
    Call<CommonPojo<GetVIPPackageResult>> getVIPPackage(@Query("p_type") String vipType);

    /**
     * Only this method sends the caller's map as headers. The body comes back raw.
     */
    @GET("vip/check2g")
    Call<ResponseBody> getCheckVip2G(@HeaderMap Map<String, String> accessToken);

    @GET("pay/converge/info")
    Call<CommonPojo<GetConvergeInfoResult>> getConvergeInfo();

}
