/*
 * Retrofit interface for folders. It lists all folders, lists one folder's subfolders and files,
 * creates and renames folders, and looks up details for several folders in one POST.
 */
package com.evberia.wocloud.android.lib.services;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderRequest;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetAllFoldersAndFilesByIdResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetAllFoldersResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetFoldersInfoRequest;
import com.evberia.wocloud.android.lib.pojos.folders.RenameFolderRequest;
import com.evberia.wocloud.android.lib.pojos.folders.RenameFolderResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getFoldersInfo returns the same GetAllFoldersResult type as getAllFolders, so both results can
 * go through the same handling. renameFolder puts the id in the path, where Retrofit URL-encodes
 * it, and sends the rename data as a wrapped body. getAllFoldersAndFilesById sends the id as the
 * folder_id query parameter, and Retrofit leaves that parameter out when folderId is null.
 */
public interface FolderService {
    /**
     * 获取所有的文件夹
     * GET /folder/all HTTP/1.1
     */
    @GET("folder/all")
    Call<CommonPojo<GetAllFoldersResult>> getAllFolders();

    /**
     * 根据文件夹id获取所有的文件夹及文件夹下的文件
     * GET /folders HTTP/1.1
     */
    @GET("folders")
    Call<CommonPojo<GetAllFoldersAndFilesByIdResult>> getAllFoldersAndFilesById(@Query("folder_id") String folderId);

    /**
     * 新建文件夹
     * POST /folders HTTP/1.1
     */
    @POST("folders")
    Call<CommonPojo<CreateFolderResult>> createFolder(@Body CommonPojo<CreateFolderRequest> data);

    /**
     * 获取文件父目录列表
     * POST /folders/details/mult HTTP/1.1
     */
    @POST("folders/details/mult")
    Call<CommonPojo<GetAllFoldersResult>> getFoldersInfo(@Body CommonPojo<GetFoldersInfoRequest> data);

    /**
     * 重命名目录
     * PUT /folders/{foldersid}/info HTTP/1.1
     */
    @PUT("folders/{foldersid}/info")
    Call<CommonPojo<RenameFolderResult>> renameFolder(@Path("foldersid") String folderId, @Body CommonPojo<RenameFolderRequest> data);

}
