/*
 * Declares one Retrofit endpoint that POSTs a CommonPojo-wrapped TVLoginRequest to
 * devicetoken/grant and yields the wrapped TVLoginResult.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.tv.TVLoginRequest;
import com.evberia.wocloud.android.lib.pojos.tv.TVLoginResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TVService {

    @POST("devicetoken/grant")
    Call<CommonPojo<TVLoginResult>> tvLogin(@Body CommonPojo<TVLoginRequest> TVLoginRequest);
}
