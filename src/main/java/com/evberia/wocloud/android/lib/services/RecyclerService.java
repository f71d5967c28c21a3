/*
 * Declares two Retrofit endpoints: one lists the recycle bin, and the other posts a VIP order to
 * vip/order with the same path and types as VIPService.vipPlaceOrder.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.recycler.GetRecyclerAllFilesResult;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderRequest;
import com.evberia.wocloud.android.lib.pojos.vip.VipPlaceOrderResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RecyclerService {

    @POST("vip/order")
    Call<CommonPojo<VipPlaceOrderResult>> vipPlaceOrder(@Body CommonPojo<VipPlaceOrderRequest> vipPlaceOrderRequest);

    @GET("recycle-bins")
    Call<CommonPojo<GetRecyclerAllFilesResult>> getRecyclerAllFiles();
}
