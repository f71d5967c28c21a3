/*
 * Declares the user face endpoints for Retrofit: reading face info, saving face metadata, and
 * uploading face image bytes under upload/faces.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaRequest;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaResult;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface UserFaceService {

    /**
     * The map goes into the query string here but into headers for uploadUserFace.
     */
    @GET("userfaces")
    Call<CommonPojo<UserFaceResult>> getUserFaceInfo(@QueryMap Map<String, String> accessToken);

    @POST("userfaces")
    Call<CommonPojo<SaveFaceMetaResult>> saveUserFaceMeta(@Body CommonPojo<SaveFaceMetaRequest> saveFaceMetaRequest);

    /**
     * The raw RequestBody is sent unchanged, so its media type comes from the caller.
     */
    @PUT("upload/faces/{facesid}")
    Call<ResponseBody> uploadUserFace(@HeaderMap Map<String, String> accessToken, @Path("facesid") String faceId, @Body RequestBody body);

}
