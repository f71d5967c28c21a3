package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Video on demand: the play address of a video file (query fileid, and userid for another
 * user's file).
 */
public interface VODService {

    /**
     * The path is relative to the Retrofit base URL; each map entry becomes a query parameter, and
     * a null value makes Retrofit throw.
     */
    @GET("vod/playurl")
    Call<CommonPojo<GetVedioPlayUrlResult>> getVedioPlayUrl(@QueryMap Map<String, String> fields);
}
