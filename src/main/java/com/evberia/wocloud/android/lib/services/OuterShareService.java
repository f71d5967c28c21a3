/*
 * Declares a single Retrofit endpoint that POSTs a CommonPojo-wrapped request to
 * shared-files/links and returns a Call for the wrapped GetOuterShareResult.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OuterShareService {

    @POST("shared-files/links")
    Call<CommonPojo<GetOuterShareResult>> getOuterShare(@Body CommonPojo<GetOuterShareRequest> getOuterShareRequest);
}
