/*
 * Declares file and folder endpoints for Retrofit, each method yielding an unexecuted Call. Copy
 * and move share one request and result type on the medias path.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.medias.CopyFileRequestV3;
import com.evberia.wocloud.android.lib.pojos.medias.CopyFileResultV3;
import com.evberia.wocloud.android.lib.pojos.medias.DeleteFolderAndFileRequest;
import com.evberia.wocloud.android.lib.pojos.medias.MediaSyncResult;
import com.evberia.wocloud.android.lib.pojos.medias.MoveFolderAndFileRequest;
import com.evberia.wocloud.android.lib.pojos.medias.MoveFolderAndFileResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface MediaService {

    /**
     * POST copies and PUT moves on the same path, so the verb alone selects the operation.
     */
    @POST("medias")
    Call<CommonPojo<MoveFolderAndFileResult>> copyFolderAndFile(@Body CommonPojo<MoveFolderAndFileRequest> moveFolderAndFileRequests);

    @PUT("medias")
    Call<CommonPojo<MoveFolderAndFileResult>> moveFolderAndFile(@Body CommonPojo<MoveFolderAndFileRequest> moveFolderAndFileRequests);

    @HTTP(method = "DELETE", hasBody = true, path = "medias")
    Call<ResponseBody> deleteFolderAndFile(@Body CommonPojo<DeleteFolderAndFileRequest> deleteFolderAndFileRequest);

    /**
     * The map's entries are sent as query parameters. The reply is decoded straight into
     * CopyFileResultV3, not inside CommonPojo.
     */
    @POST("media/bpicture")
    Call<CopyFileResultV3> copyFile(@QueryMap Map<String, String> headers, @Body CommonPojo<CopyFileRequestV3> copyFileRequest);

    @GET("medias/sync")
    Call<CommonPojo<MediaSyncResult>> mediaSync(@QueryMap Map<String, String> accessToken);
}
