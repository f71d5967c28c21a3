/*
 * Retrofit interface for cloud-drive file work: metadata queries, rename, move, copy, delete,
 * upload, streamed downloads, file-type checks, offline download, speed-up trial, and archive
 * listing and extraction. Calls that need extra headers, such as upload, metadata creation and
 * downloads, take them as a map, and most filters go in as query maps.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.files.CopyFileRequest;
import com.evberia.wocloud.android.lib.pojos.files.CopyFileResult;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaRequest;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaResult;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.evberia.wocloud.android.lib.pojos.files.GetFileCountInFolderResult;
import com.evberia.wocloud.android.lib.pojos.files.GetFilesInfoRequest;
import com.evberia.wocloud.android.lib.pojos.files.GetZipFileInfoResult;
import com.evberia.wocloud.android.lib.pojos.files.MoveFileRequest;
import com.evberia.wocloud.android.lib.pojos.files.OfflineDownloadRequest;
import com.evberia.wocloud.android.lib.pojos.files.OfflineDownloadResult;
import com.evberia.wocloud.android.lib.pojos.files.RenameFileResult;
import com.evberia.wocloud.android.lib.pojos.files.TopspeedResult;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileRequest;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileResult;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    /**
     * 从服务器上获取文件信息（缩略图）
     * GET /download/files/{filesid}/thumbnails HTTP/1.1
     * filesid: 文件id
     */
    @Streaming
    @GET("download/files/{filesid}/thumbnails")
    Call<ResponseBody> getFileThumbnail(@Path("filesid") String fileId, @QueryMap Map<String, String> options);


    /**
     * 根据文件Id列表获取文件信息
     * POST /files/details/mult HTTP/1.1
     */
    @POST("files/details/mult")
    Call<CommonPojo<GetAllFilesResult>> getFilesInfo(@Body CommonPojo<GetFilesInfoRequest> data);

    /**
     * 重命名文件
     * PUT /files HTTP/1.1
     */
    @PUT("files")
    Call<CommonPojo<RenameFileResult>> rename(@QueryMap Map<String, String> options);

    /**
     * 移动文件（剪切文件）
     * PUT /files/details HTTP/1.1
     */
    @PUT("files/details")
    Call<ResponseBody> moveFile(@Body CommonPojo<MoveFileRequest> data);

    /**
     * 复制到
     * POST /files/details HTTP/1.1
     */
    @POST("files/details")
    Call<CommonPojo<CopyFileResult>> copyFile(@Body CommonPojo<CopyFileRequest> data);

    /**
     * 删除文件
     * DELETE /files/details?ids= HTTP/1.1
     */
    @DELETE("files/details")
    Call<ResponseBody> deleteFile(@Query("ids") String ids);

    /**
     * 上传文件
     * POST /upload/files/{filesid} HTTP/1.1
     */
    @POST("upload/files/{filesid}")
    Call<ResponseBody> uploadFile(@HeaderMap Map<String, String> options, @Path("filesid") String fileId, @Body RequestBody requestBody);

    /**
     * 创建文件元信息
     * POST /files HTTP/1.1
     */
    @POST("files")
    Call<CommonPojo<CreateFileMetaResult>> createFileMeta(@HeaderMap Map<String, String> options, @Body CommonPojo<CreateFileMetaRequest> data);

    /**
     * 下载文件
     * GET /download/files/{filesid} HTTP/1.1
     */
    @Streaming
    @GET("download/files/{filesid}")
    Call<ResponseBody> downloadFile(@Path("filesid") String fileId, @HeaderMap Map<String, String> options);

    /**
     * 下载文件
     * GET /download/groups/members/{membersid}/files/{filesid}/source HTTP/1.1
     */
    @Streaming
    @GET("download/groups/members/{membersid}/files/{filesid}/source")
    Call<ResponseBody> downloadGroupFile(@Path("membersid") String membersId, @Path("filesid") String fileId, @HeaderMap Map<String, String> options);

    /**
     * 下载文件
     * GET {url}
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadNormalFile(@Url String url);

    /**
     * 判断文件类型
     * POST /files/validate HTTP/1.1
     */
    @POST("files/validate")
    Call<CommonPojo<ValidateFileResult>> validateFile(@Body CommonPojo<ValidateFileRequest> data);

    /**
     * 获取文件夹中的文件数量
     * GET /files/counts HTTP/1.1
     */
    @GET("files/counts")
    Call<CommonPojo<GetFileCountInFolderResult>> getFileCountInFolder(@QueryMap Map<String, String> options);

    /**
     * 获取云盘file
     * GET /files HTTP/1.1
     */
    @GET("files")
    Call<CommonPojo<GetAllFilesResult>> getAllFiles(@QueryMap Map<String, String> options);

    /**
     * 离线下载
     * POST /media/bfile HTTP/1.1
     */
    @POST("media/bfile")
    Call<OfflineDownloadResult> offlineDownload(@HeaderMap Map<String, String> options, @QueryMap Map<String, String> options2,  @Body CommonPojo<OfflineDownloadRequest> data);

    /**
     * 加速试用
     * POST /topspeed/experience HTTP/1.1
     */
    @POST("topspeed/experience")
    Call<CommonPojo<TopspeedResult>> getTopspeed(@Query("type") String type);


    /**
     *查询文件的解压列表
     * GET /files/{filesid}/zipfiles HTTP/1.1
     */
    @GET("files/{filesid}/zipfiles")
    Call<CommonPojo<GetZipFileInfoResult>> getZipFileInfo(@Path("filesid") String filesId,  @QueryMap Map<String, String> options);


    /**
     *下载文件的压缩文件
     * GET /download/files/{filesid}/zipfiles HTTP/1.1
     * bigthumbnail：解压后是否包含压缩文件列表的文件缩略图
            “false”：解压后不包含压缩文件列表的文件缩略图
            “true”：解压后包含压缩文件列表的文件缩略图
        all：解压后是否包含压缩包内所有文件
            “false”：解压后不包含所有文件
            “true”：解压后包含所有文件
        range：解压后包含压缩包内所有或者所选文件的范围
        当all字段为false时，压缩包内所有或者选取的文件范围为range；
        当all=true时，range的值即表示最多从当前位置开始解压缩文件的个数；
        例如参数为：all=true&range=3&bigthumbnail= false表示从压缩包的第一个文件开始解压缩三个文件；
        当参数为all=false& range=1-5&bigthumbnail= true表示仅解压缩列表中的第1到第5项，包括第5项；
        当参数为all=false& range=3&bigthumbnail= false表示解压缩列表中的第3项；
     */
    @Streaming
    @GET("download/files/{filesid}/zipfiles")
    Call<ResponseBody> downloadZipFile(@Path("filesid") String fileId, @HeaderMap Map<String, String> options, @QueryMap Map<String, String> params);
}
