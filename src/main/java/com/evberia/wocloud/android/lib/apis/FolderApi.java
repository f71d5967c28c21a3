/*
 * Lists, creates, renames and looks up folders on the server, each through an asynchronous
 * Retrofit call whose outcome goes to a listener supplied by the caller. Every method builds a new
 * Retrofit instance and FolderService proxy and wraps any request body in CommonPojo. The callback
 * treats 200 as success and passes only the unwrapped data to onSuccess. Error codes are 1 for a
 * 200 reply without a body, 400 for other statuses and 404 for a failed call; getFoldersInfo also
 * maps a 404 reply to its own fixed message. When an argument check fails, the method sends
 * nothing and calls no listener method.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderRequest;
import com.evberia.wocloud.android.lib.pojos.folders.CreateFolderResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetAllFoldersAndFilesByIdResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetAllFoldersResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetFoldersInfoRequest;
import com.evberia.wocloud.android.lib.pojos.folders.RenameFolderRequest;
import com.evberia.wocloud.android.lib.pojos.folders.RenameFolderResult;
import com.evberia.wocloud.android.lib.services.FolderService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FolderApi {
    /**
     * The shared instance, created on first use by getInstance.
     */
    private static FolderApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FolderApi getInstance() {
        if (mThiz == null)
            mThiz = new FolderApi();
        return mThiz;
    }

    /**
     * 根据文件夹id获取文件列表
     *
     * @param folderid
     * @param listener
     */
    public void getAllFoldersAndFilesById(String folderid, final GetAllFoldersAndFilesByIdListener listener) {
        // folderid must be non-empty (TextUtils.isEmpty rejects both null and the empty string)
        // and the listener non-null, or the method returns without a request.
        if (!TextUtils.isEmpty(folderid) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FolderService folderSvr = retrofit.create(FolderService.class);
            // The folder id goes straight to FolderService.getAllFoldersAndFilesById; how it is
            // placed in the request is decided by that service.
            Call<CommonPojo<GetAllFoldersAndFilesByIdResult>> call = folderSvr.getAllFoldersAndFilesById(folderid);
            // The request runs in the background; the listener is reached only from onResponse or
            // onFailure.
            call.enqueue(new Callback<CommonPojo<GetAllFoldersAndFilesByIdResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFoldersAndFilesByIdResult>> call, Response<CommonPojo<GetAllFoldersAndFilesByIdResult>> response) {
                    Log.v("tempa", "getAllFoldersAndFilesById onResponse code = " + response.code());
                    // Status 200 is the only success; the default branch handles every other
                    // status.
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFoldersAndFilesByIdResult> data = response.body();
                                listener.onSuccess(data.getData());
                            } else {
                                // A 200 reply with no parsed body is turned into onError(1, fixed
                                // message).
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        // Any status other than 200 reports 400 with the error body text, if it
                        // can be read.
                        default: {
                            // Starts as null so the listener still gets onError(400, null) when
                            // there is no error body or reading it throws. For example, a 500
                            // reply with no error body yields onError(400, null). Unlike the other
                            // default branches in this file, this one calls onError in every case.
                            String err = null;
                            try {
                                ResponseBody errBody = response.errorBody();
                                if (errBody != null)
                                    err = errBody.string();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listener.onError(400, err);
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFoldersAndFilesByIdResult>> call, Throwable t) {
                    // A failed call reports 404 with the Throwable's message, which can be null.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 获取所有文件夹
     *
     * @param listener
     */
    public void getAllFolders(final GetAllFoldersListener listener) {
        // Only the listener is checked; this request takes no parameters.
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FolderService folderSvr = retrofit.create(FolderService.class);
            Call<CommonPojo<GetAllFoldersResult>> call = folderSvr.getAllFolders();
            call.enqueue(new Callback<CommonPojo<GetAllFoldersResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFoldersResult>> call, Response<CommonPojo<GetAllFoldersResult>> response) {
                    Log.v("tempa", "getAllFolders onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFoldersResult> data = response.body();
                                // onSuccess receives the data field of the reply wrapper, not the
                                // wrapper itself.
                                listener.onSuccess(data.getData());
                            } else {
                                // A 200 reply without a parsed body is reported with code 1 and a
                                // fixed message.
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        // The listener hears of this status only if an error body exists and can
                        // be read, and then with code 400 whatever the real status was.
                        default: {
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String err = errBody.string();
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFoldersResult>> call, Throwable t) {
                    // A failed call reports 404 with the Throwable's message.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 新建文件夹
     *
     * @param name
     * @param parentFolderid
     * @param type
     * @param listener
     */
    public void createFolder(String name, String parentFolderid, String type, final CreateFolderListener listener) {
        // All four arguments are checked: name, parentFolderid and type must be non-empty and the
        // listener non-null; if any check fails, no request is made.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(parentFolderid) && !TextUtils.isEmpty(type) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FolderService folderSvr = retrofit.create(FolderService.class);
            // The three strings are packed into CreateFolderRequest and wrapped in CommonPojo to
            // form the request body.
            Call<CommonPojo<CreateFolderResult>> call = folderSvr.createFolder(new CommonPojo<CreateFolderRequest>(new CreateFolderRequest(name, parentFolderid, type)));
            call.enqueue(new Callback<CommonPojo<CreateFolderResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<CreateFolderResult>> call, Response<CommonPojo<CreateFolderResult>> response) {
                    Log.v("tempa", "createFolder onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<CreateFolderResult> data = response.body();
                                // onSuccess receives the unwrapped CreateFolderResult taken from
                                // the reply's data field.
                                listener.onSuccess(data.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        default: {
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String err = errBody.string();
                                    // Any status other than 200 is reported as 400 with the error
                                    // body text.
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<CreateFolderResult>> call, Throwable t) {
                    // A failed call reports 404 with the Throwable's message.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 文件夹重命名
     *
     * @param folderid
     * @param newName
     * @param listener
     */
    public void renameFolder(String folderid, String newName, final RenameFolderListener listener) {
        // Only the listener is checked; folderid and newName are passed on as given, whether null
        // or empty.
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FolderService folderSvr = retrofit.create(FolderService.class);
            // The folder id is a separate argument to renameFolder, while the new name travels in
            // the wrapped RenameFolderRequest body.
            Call<CommonPojo<RenameFolderResult>> call = folderSvr.renameFolder(folderid, new CommonPojo<RenameFolderRequest>(new RenameFolderRequest(newName)));
            call.enqueue(new Callback<CommonPojo<RenameFolderResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<RenameFolderResult>> call, Response<CommonPojo<RenameFolderResult>> response) {
                    Log.v("tempa", "renameFolder onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<RenameFolderResult> data = response.body();
                                // onSuccess receives the unwrapped RenameFolderResult.
                                listener.onSuccess(data.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        default: {
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String err = errBody.string();
                                    // Any status other than 200 is reported as 400 with the error
                                    // body text.
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<RenameFolderResult>> call, Throwable t) {
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /**
     * 获取文件夹信息
     *
     * @param folderids
     * @param listener
     */
    public void getFoldersInfo(List<String> folderids, final GetAllFoldersListener listener) {
        // Only the listener is checked here, but folderids must also be non-null, because the
        // ArrayList copy below reads it before any request is built.
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            FolderService folderSvr = retrofit.create(FolderService.class);
            // The ids are copied, wrapped in GetFoldersInfoRequest and CommonPojo, and the reply
            // is parsed as the same GetAllFoldersResult type that getAllFolders returns.
            Call<CommonPojo<GetAllFoldersResult>> call = folderSvr.getFoldersInfo(new CommonPojo<GetFoldersInfoRequest>(new GetFoldersInfoRequest(new ArrayList<String>(folderids))));
            call.enqueue(new Callback<CommonPojo<GetAllFoldersResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFoldersResult>> call, Response<CommonPojo<GetAllFoldersResult>> response) {
                    Log.v("tempa", "getFoldersInfo onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFoldersResult> data = response.body();
                                listener.onSuccess(data.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                        // A 404 reply gets code 404 with its own fixed message, so it shares its
                        // code with a failed call but not its message.
                        case 404: {
                            listener.onError(404, "获取文件夹信息失败(404)");
                        }
                        break;
                        // Every status other than 200 and 404 is reported as 400 with the error
                        // body text, when that text can be read.
                        default: {
                            ResponseBody errBody = response.errorBody();
                            if (errBody != null) {
                                try {
                                    String err = errBody.string();
                                    listener.onError(400, err);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFoldersResult>> call, Throwable t) {
                    // A failed call also uses 404, so the listener can tell it from a 404 reply
                    // only by the message text.
                    listener.onError(404, t.getMessage());
                }
            });
        }
    }

    /******************************* interface *************************************************************************/

    public interface GetAllFoldersAndFilesByIdListener {
        /**
         * Receives the unwrapped listing for the requested folder id.
         */
        void onSuccess(GetAllFoldersAndFilesByIdResult result);

        /**
         * errcode is 1 for a 200 reply without a body, 400 for any other status and 404 for a
         * failed call.
         */
        void onError(int errcode, String errmsg);
    }

    /**
     * Shared by getAllFolders and getFoldersInfo, which both deliver a GetAllFoldersResult.
     */
    public interface GetAllFoldersListener {
        void onSuccess(GetAllFoldersResult result);

        /**
         * For getFoldersInfo, errcode 404 can mean either a 404 reply or a failed call.
         */
        void onError(int errcode, String errmsg);
    }

    /**
     * Receives the result of createFolder, or an error code and message.
     */
    public interface CreateFolderListener {
        void onSuccess(CreateFolderResult result);

        void onError(int errcode, String errmsg);
    }

    /**
     * Receives the result of renameFolder, or an error code and message.
     */
    public interface RenameFolderListener {
        void onSuccess(RenameFolderResult result);

        void onError(int errcode, String err);
    }
}
