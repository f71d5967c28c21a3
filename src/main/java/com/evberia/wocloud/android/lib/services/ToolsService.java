/*
 * Declares one Retrofit GET on modules/enable with no parameters, returning the wrapped
 * GetMoudlesResult.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.medias.GetMoudlesResult;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ToolsService {

    @GET("modules/enable")
    Call<CommonPojo<GetMoudlesResult>> getMoudlesEnable();
}
