/*
 * Retrofit interface that lists, adds and removes favorites, all on the same favors path and told
 * apart only by the HTTP method.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.favorites.AddFavoriteRequest;
import com.evberia.wocloud.android.lib.pojos.favorites.GetAllFavoriteResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * addFavorite (POST) and removeFavorite (PUT) send the same wrapped AddFavoriteRequest body type,
 * so only the method tells the server which action to take. Both return a raw ResponseBody that
 * the caller must close. getAllFavorite returns the parsed wrapped result.
 */
public interface FavoriteService {
    /**
     * 获取所有的收藏夹
     * GET /favors HTTP/1.1
     */
    @GET("favors")
    Call<CommonPojo<GetAllFavoriteResult>> getAllFavorite();

    /**
     * 添加到收藏夹
     * POST /favors HTTP/1.1
     */
    @POST("favors")
    Call<ResponseBody> addFavorite(@Body CommonPojo<AddFavoriteRequest> data);

    /**
     * 从收藏夹移除
     * PUT /favors HTTP/1.1
     */
    @PUT("favors")
    Call<ResponseBody> removeFavorite(@Body CommonPojo<AddFavoriteRequest> data);
}
