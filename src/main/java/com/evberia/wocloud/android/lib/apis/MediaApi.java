/*
 * Wraps five media-management operations (delete, move, copy, incremental sync and version-3 file
 * copy) behind one shared instance. Each method builds a request, creates a MediaService from
 * RetrofitFactory and enqueues the call asynchronously. Results reach the caller only through the
 * listener passed in. The expected status (204 for delete, 200 otherwise) yields onSuccess, and a
 * null success body yields error 1. Any other status yields 400 with the error body text, and a
 * transport failure yields 404. The methods share no state beyond the singleton, so they need no
 * particular call order.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.medias.CopyFileRequestV3;
import com.evberia.wocloud.android.lib.pojos.medias.CopyFileResultV3;
import com.evberia.wocloud.android.lib.pojos.medias.DeleteFolderAndFileRequest;
import com.evberia.wocloud.android.lib.pojos.medias.MediaSyncResult;
import com.evberia.wocloud.android.lib.pojos.medias.MoveFolderAndFileRequest;
import com.evberia.wocloud.android.lib.pojos.medias.MoveFolderAndFileResult;
import com.evberia.wocloud.android.lib.services.MediaService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 多媒体接口
 *
 */

public class MediaApi {
    /**
     * Lazily created shared instance; MediaApi has no other fields, so the instance holds no
     * per-request state.
     */
    private static MediaApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MediaApi getInstance() {
        if(mThiz == null)
            mThiz = new MediaApi();

        return mThiz;
    }

    /**
     * Callbacks for moveFolderAndFile; onSuccess receives the data unwrapped from CommonPojo, and
     * onError receives 1, 400 or 404 as described at each request method.
     */
    public interface MoveFolderAndFileListener {
        void onSuccess(MoveFolderAndFileResult result);
        void onError(int errno, String strerror);
    }

    public interface DeleteFolderAndFileListener {
        void onSuccess();
        void onError(int errno, String strerror);
    }

    /**
     * Copy reuses MoveFolderAndFileResult because copyFolderAndFile sends the same request type as
     * move.
     */
    public interface CopyFolderAndFileListener {
        void onSuccess(MoveFolderAndFileResult result);
        void onError(int errno, String strerror);
    }

    public interface MediaSyncListener {
        void onSuccess(MediaSyncResult result);
        void onError(int errno, String strerror);
    }

    /**
     * Unlike the other listeners, onSuccess receives the whole response body, because the v3
     * result is not wrapped in CommonPojo.
     */
    public interface CopyFileV3Listener {
        void onSuccess(CopyFileResultV3 result);
        void onError(int errno, String strerror);
    }

    /***
     * 删除内容管理中的文件或目录
     * @param fileids
     */
    public void deleteFolderAndFile(List<String> fileids, List<String> folderids,
                                    final DeleteFolderAndFileListener listener) {
        // With a null listener nothing is sent at all and no callback is made.
        if(listener != null) {
            // Ids arrive as strings but the delete request carries longs, so "1024" becomes 1024L.
            // A non-numeric id makes Long.parseLong throw NumberFormatException on the caller's
            // thread before any request is made. Both lists must be non-null; an empty list simply
            // adds nothing.
            List<Long>fileIdsL = new ArrayList<>(0);
            List<Long>folderIdsL = new ArrayList<>(0);
            for(int i = 0;i < fileids.size();i ++)
                fileIdsL.add(Long.parseLong(fileids.get(i)));

            for(int i = 0;i < folderids.size();i ++)
                folderIdsL.add(Long.parseLong(folderids.get(i)));

            // A new Retrofit instance and service proxy are built on every call, the same way as
            // in the other methods.
            Retrofit retrofit = RetrofitFactory.create(true);
            MediaService mediaSvr = retrofit.create(MediaService.class);

            DeleteFolderAndFileRequest request = new DeleteFolderAndFileRequest(fileIdsL, folderIdsL);

            // The response is read as a raw ResponseBody because success is judged by status code
            // alone, not by content.
            Call<ResponseBody> call = mediaSvr.deleteFolderAndFile(new CommonPojo<>(request));
            // enqueue returns at once; the listener is invoked later from Retrofit's callback.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "deleteFolderAndFile onResponse code = " + response.code());
                    switch (response.code()) {
                        // Only 204 counts as success here; a 200 would fall to the default branch
                        // and be reported as an error.
                        case 204:
                            listener.onSuccess();
                            break;

                        default:
                            // Every other status reports 400 with the error body text, whatever
                            // the real code was. If there is no error body, or reading it throws,
                            // the exception is only printed and the listener receives no callback.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String str = null;
                                try {
                                    str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures map to 404 with the throwable's message, which can be
                    // null.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /***
     * 移动内容管理中的文件或目录到目标目录
     * @param destFolderid
     * @param fileids
     * @param folderids
     * @param listener
     */
    public void moveFolderAndFile(String destFolderid, List<String> fileids,
                                  List<String> folderids, final MoveFolderAndFileListener listener) {
        // The three arguments go into MoveFolderAndFileRequest as strings, with no parsing, unlike
        // in deleteFolderAndFile.
        if(listener != null) {
            MoveFolderAndFileRequest request = new MoveFolderAndFileRequest(destFolderid, fileids, folderids);
            Retrofit retrofit = RetrofitFactory.create(true);
            MediaService mediaSvr = retrofit.create(MediaService.class);
            Call<CommonPojo<MoveFolderAndFileResult>> call = mediaSvr.moveFolderAndFile(new CommonPojo<>(request));
            call.enqueue(new Callback<CommonPojo<MoveFolderAndFileResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<MoveFolderAndFileResult>> call,
                                       Response<CommonPojo<MoveFolderAndFileResult>> response) {
                    Log.v("tempa", "moveFolderAndFile onResponse code = " + response.code());
                    switch (response.code()) {
                        // A 200 with a null body is reported as error 1 instead of passing null to
                        // onSuccess.
                        case 200:
                            if(response.body() != null) {
                                CommonPojo<MoveFolderAndFileResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;

                        default:
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String str = null;
                                try {
                                    str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<MoveFolderAndFileResult>> call, Throwable t) {
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /***
     * 复制内容管理中的文件或目录到目标目录
     * @param destFolderid
     * @param fileids
     * @param folderids
     * @param listener
     */
    public void copyFolderAndFile(String destFolderid, List<String> fileids,
                                  List<String> folderids, final CopyFolderAndFileListener listener) {
        if(listener != null) {
            // Copy builds the same request type as move; only the MediaService endpoint differs.
            MoveFolderAndFileRequest request = new MoveFolderAndFileRequest(destFolderid, fileids,
                    folderids);
            Retrofit retrofit = RetrofitFactory.create(true);
            MediaService mediaSvr = retrofit.create(MediaService.class);
            Call<CommonPojo<MoveFolderAndFileResult>> call = mediaSvr.copyFolderAndFile
                    (new CommonPojo<>(request));
            call.enqueue(new Callback<CommonPojo<MoveFolderAndFileResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<MoveFolderAndFileResult>> call,
                                       Response<CommonPojo<MoveFolderAndFileResult>> response) {
                    Log.v("tempa", "copyFolderAndFile onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if(response.body() != null) {
                                CommonPojo<MoveFolderAndFileResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;

                        default:
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String str = null;
                                try {
                                    str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<MoveFolderAndFileResult>> call, Throwable t) {
                    // Unlike move, the failure message here is a fixed string rather than the
                    // throwable's message.
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /***
     * 增量更新内容管理数据接口
     * @param since 最后更新时间
     * @param listener
     */
    public void mediaSync(String since, String type, final MediaSyncListener listener){
        // A null or empty since skips the request with no callback. type is not checked, so a null
        // type goes into the map as null.
        if(!TextUtils.isEmpty(since) && listener != null){
            // since and type reach MediaService.mediaSync as a string map rather than as a wrapped
            // request body.
            Map<String, String>map = new HashMap<>();
            map.put("since", since);
            map.put("type", type);
            Retrofit retrofit = RetrofitFactory.create(true);
            MediaService mediaSvr = retrofit.create(MediaService.class);
            Call<CommonPojo<MediaSyncResult>> call = mediaSvr.mediaSync(map);
            call.enqueue(new Callback<CommonPojo<MediaSyncResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<MediaSyncResult>> call, Response<CommonPojo<MediaSyncResult>> response) {
                    Log.v("tempa", "mediaSync onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if(response.body() != null) {
                                CommonPojo<MediaSyncResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;

                        default:
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String str = null;
                                try {
                                    str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<MediaSyncResult>> call, Throwable t) {
                    // Every transport failure ends here with 404 and a fixed message, whatever its
                    // cause.
                    listener.onError(404, "网络连接超时");
                }
            });
        }
    }

    /**
     * 文件复制v3版本
     * @param destFolderid
     * @param fileids
     * @param listener
     */
    public void copyFileV3(String destFolderid, List<String> fileids,
                           final CopyFileV3Listener listener) {
        if(listener != null) {
            // Note the argument order: CopyFileRequestV3 takes the file ids first, then the
            // destination folder. Only file ids are sent; there is no folder list.
            CopyFileRequestV3 request = new CopyFileRequestV3(fileids, destFolderid);
            // The fixed entries action=duplicate and responsetime=true are passed to
            // MediaService.copyFile together with the wrapped request.
            Map<String, String>map = new HashMap<>(0);
            map.put("action", "duplicate");
            map.put("responsetime", "true");
            // Uses createV3 rather than create; this is the only method in the class that does.
            Retrofit retrofit = RetrofitFactory.createV3(true);
            MediaService mediaSvr = retrofit.create(MediaService.class);
            Call<CopyFileResultV3> call = mediaSvr.copyFile(map, new CommonPojo<>(request));
            call.enqueue(new Callback<CopyFileResultV3>() {
                @Override
                public void onResponse(Call<CopyFileResultV3> call, Response<CopyFileResultV3> response) {
                    Log.v("tempa", "copyFileV3 onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200:
                            if(response.body() != null) {
                                // The body is passed on as it is, since there is no CommonPojo to
                                // unwrap.
                                CopyFileResultV3 result = response.body();
                                listener.onSuccess(result);
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;

                        default:
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String str = null;
                                try {
                                    str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }

                @Override
                public void onFailure(Call<CopyFileResultV3> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

}
