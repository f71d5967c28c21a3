/*
 * Retrofit interface with one call that fetches client information, sending each entry of the
 * caller's map as a query parameter.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.client.GetClientInfoResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * A null key or value in the query map makes Retrofit throw when it builds the request, so callers
 * must drop empty entries first.
 */
public interface ClientService {
    /**
     * 获取客户端信息
     * GET /clients/infos HTTP/1.1
     */
    @GET("clients/infos")
    Call<CommonPojo<GetClientInfoResult>> getClientInfo(@QueryMap Map<String, String> options);
}
