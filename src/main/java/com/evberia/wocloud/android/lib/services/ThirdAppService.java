/*
 * Declares one Retrofit GET for thirdapp/folders whose map entries are sent as query parameters,
 * returning the wrapped GetFolderInfoResult.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.thirdapp.GetFolderInfoResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ThirdAppService {

    @GET("thirdapp/folders")
    Call<CommonPojo<GetFolderInfoResult>> getFolderInfo(@QueryMap Map<String, String> accessToken);
}
