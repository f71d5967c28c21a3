/*
 * Wraps the cloud file endpoints declared in FileService behind one lazily created instance. Each
 * public method checks its arguments, builds a Retrofit client (from RetrofitFactory, or its own
 * for plain URL downloads), enqueues a call and turns the response into calls on one of the
 * listener interfaces declared at the end. Most JSON endpoints unwrap CommonPojo on HTTP 200, pass
 * the raw error body with code 400 on other statuses, and report transport failures as 404.
 * Uploads go out in chunks of at most MAX_UPLOAD_SIZE, and per-fileId maps let uploadFilePause
 * stop a chunk and cancel its call. Downloads copy the body into a RandomAccessFile on a new
 * thread, and the shared isDownloadStop flag lets downloadFilePause end a ranged copy.
 */
package com.evberia.wocloud.android.lib.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.ErrorPojo;
import com.evberia.wocloud.android.lib.pojos.files.CopyFileResult;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaRequest;
import com.evberia.wocloud.android.lib.pojos.files.CreateFileMetaResult;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.evberia.wocloud.android.lib.pojos.files.GetFileCountInFolderResult;
import com.evberia.wocloud.android.lib.pojos.files.GetFilesInfoRequest;
import com.evberia.wocloud.android.lib.pojos.files.GetZipFileInfoResult;
import com.evberia.wocloud.android.lib.pojos.files.OfflineDownloadRequest;
import com.evberia.wocloud.android.lib.pojos.files.OfflineDownloadResult;
import com.evberia.wocloud.android.lib.pojos.files.RenameFileResult;
import com.evberia.wocloud.android.lib.pojos.files.TopspeedResult;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileRequest;
import com.evberia.wocloud.android.lib.pojos.files.ValidateFileResult;
import com.evberia.wocloud.android.lib.services.FileService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 文件接口的api
 */

public class FileApi {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the upload
     * maps and the download stop flag below.
     */
    private static FileApi mThiz = null;
    /**
     * Read by writeResponseBodyToDisk before each read. downloadFilePause sets it, and
     * downloadFile, downloadGroupFile and downloadZipFile each clear it when started, so one flag
     * governs whichever ranged download is copying.
     */
    private boolean isDownloadStop = false;
    /**
     * Chunk limit in bytes, 5 × 1024 × 1024 = 5,242,880. uploadFile sends exactly this many bytes
     * unless fewer remain, in which case it sends the remainder.
     */
    public static final int MAX_UPLOAD_SIZE = 5 * 1024 * 1024;   //每次上传文件的大小: 5M
    /**
     * Maps a fileId to the ProgressRequestBody of its chunk in flight so uploadFilePause can reach
     * it; the next chunk for the same id replaces the entry.
     */
    private Map<String, ProgressRequestBody> mUploadRequestBodyMap = new HashMap<>(0);
    /**
     * Maps a fileId to the call carrying a progress body so the onTransStoped callback can cancel
     * it; first-upload calls with an empty body are not stored.
     */
    private Map<String, Call<ResponseBody>> mUploadCallMap = new HashMap<>(0);

    /***
     * 获取文件接口实例
     * @return
     */
    public static FileApi getInstance() {
        // Creates the shared instance on first use and returns that same instance afterwards.
        if (mThiz == null) {
            mThiz = new FileApi();
        }
        return mThiz;
    }

    /***
     * 获取所有文件和文件夹的信息
     */
    public void getAllFiles(String type, final GetAllFilesListener listener) {
        // Without a listener there is nowhere to report a result, so no request is made.
        if (listener == null) {
            return;
        }

        Map<String, String> map = new HashMap<>(0);
        // An empty or null type is left out of the map entirely rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // A new Retrofit instance and service proxy are built on every call; nothing is cached
        // between requests.
        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        Call<CommonPojo<GetAllFilesResult>> call = svr.getAllFiles(map);
        // enqueue runs the call asynchronously. The listener hears at most one onSuccess or
        // onError per call.
        call.enqueue(new Callback<CommonPojo<GetAllFilesResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetAllFilesResult>> call, Response<CommonPojo<GetAllFilesResult>> response) {
                Log.v("tempa", "getAllFiles response code = " + response.code());
                switch (response.code()) {
                    // Only status 200 counts as success; getData unwraps the CommonPojo envelope.
                    // A 200 with no parsed body reports code 1.
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetAllFilesResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    // Any other status, including other 2xx codes, is reported as 400 with the raw
                    // error body text. If the error body is null or reading it throws, no callback
                    // fires at all.
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetAllFilesResult>> call, Throwable t) {

                // A transport failure with no response is reported as 404 with the throwable's
                // message, which may be null.
                listener.onError(404, t.getMessage());
            }
        });
    }

    /**
     * 创建元数据(上传文件时调用)
     * @param type
     * @param request
     * @param listener
     */
    public void createFileMeta(String type, CreateFileMetaRequest request, final CreateFileMetaCallback listener) {
        if (request == null || listener == null) {
            return;
        }

        Retrofit retrofit = RetrofitFactory.create(true);
        Map<String, String> map = new HashMap<>();
        // An empty or null type falls back to the literal value "204", so unlike getAllFiles the
        // type entry is always sent.
        if (TextUtils.isEmpty(type)) {
            map.put("type", "204");
        } else {
            map.put("type", type);
        }

        FileService svr = retrofit.create(FileService.class);
        // The request is wrapped in a CommonPojo envelope before being handed to FileService, and
        // the reply is unwrapped the same way.
        Call<CommonPojo<CreateFileMetaResult>> call = svr.createFileMeta(map, new CommonPojo<CreateFileMetaRequest>(request));
        call.enqueue(new Callback<CommonPojo<CreateFileMetaResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<CreateFileMetaResult>> call, Response<CommonPojo<CreateFileMetaResult>> response) {
                Log.v("tempa", "createFileMeta response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<CreateFileMetaResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<CreateFileMetaResult>> call, Throwable t) {

                // Here a transport failure gets a fixed message instead of the throwable's text.
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 上传之前验证文件是否可用
     * @param data
     * @param listener
     */
    public void validateFile(ValidateFileRequest data, final ValidateFileCallback listener) {
        // Both the request and the listener are required; if either is null the method returns
        // silently.
        if (data == null || listener == null) {
            return;
        }

        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        // Wraps the request in CommonPojo as createFileMeta does; the status handling below
        // follows the same 200/error-body/404 pattern.
        Call<CommonPojo<ValidateFileResult>> call = svr.validateFile(new CommonPojo<ValidateFileRequest>(data));
        call.enqueue(new Callback<CommonPojo<ValidateFileResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<ValidateFileResult>> call, Response<CommonPojo<ValidateFileResult>> response) {
                Log.v("tempa", "validateFile response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<ValidateFileResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<ValidateFileResult>> call, Throwable t) {

                listener.onError(404, "网络连接失败");
            }
        });
    }


    /***
     * 获取文件夹下的文件个数
     */
    public void getFileCountInFolder(String type, String folderId, final GetFileCountInFolderCallback listener) {
        if (listener == null) {
            return;
        }

        Map<String, String> map = new HashMap<>(0);
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // folder_id is put even when folderId is null or empty, unlike the optional type entry
        // above.
        map.put("folder_id", folderId);
        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        Call<CommonPojo<GetFileCountInFolderResult>> call = svr.getFileCountInFolder(map);
        call.enqueue(new Callback<CommonPojo<GetFileCountInFolderResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetFileCountInFolderResult>> call, Response<CommonPojo<GetFileCountInFolderResult>> response) {
                Log.v("tempa", "validateFile response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetFileCountInFolderResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetFileCountInFolderResult>> call, Throwable t) {

                // The message always names a timeout, because the throwable is not inspected.
                listener.onError(404, "网络连接超时");
            }
        });
    }

    /**
     * 文件/文件夹重命名
     * @param fileId
     * @param newName
     * @param listener
     */
    public void rename(String fileId, String newName, final RenameFileCallback listener) {
        // An empty fileId or newName, or a null listener, returns without sending a request.
        if (TextUtils.isEmpty(fileId)||TextUtils.isEmpty(newName)||listener == null){
            return;
        }

        Map<String, String> map = new HashMap<>(0);
        map.put("fileid", fileId);
        map.put("name", newName);
        // The type is always "2" for renames; callers cannot choose another value.
        map.put("type", "2");
        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        Call<CommonPojo<RenameFileResult>> call = svr.rename(map);
        call.enqueue(new Callback<CommonPojo<RenameFileResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<RenameFileResult>> call, Response<CommonPojo<RenameFileResult>> response) {
                Log.v("tempa", "rename response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<RenameFileResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<RenameFileResult>> call, Throwable t) {

                listener.onError(404, t.getMessage());
            }
        });
    }

    /**
     * 中止上传
     */
    public void uploadFilePause(String fileid) {
        // Stopping works through the chunk's body: stopTrans is called on the stored
        // ProgressRequestBody, and the matching call is cancelled in the onTransStoped callback
        // registered in uploadFile. An id with no stored body, such as one that has only sent its
        // empty first request, is ignored.
        if (!TextUtils.isEmpty(fileid)) {
            ProgressRequestBody requestBody = mUploadRequestBodyMap.get(fileid);
            if (requestBody != null) {
                requestBody.stopTrans();
                // Removing the entry makes a second pause for the same id do nothing until
                // uploadFile stores a new body.
                mUploadRequestBodyMap.remove(fileid);
            }
        }
    }

    /**
     * Sends one step of a resumable upload. With firstUpload true it sends an empty body and a
     * Content-Range of "0". Otherwise it sends up to MAX_UPLOAD_SIZE bytes of filePath starting at
     * uploadedLength. The caller drives the loop: onUploadPart returns the next uploadedLength to
     * pass back in, and onSuccess marks the end.
     */
    public void uploadFile(boolean firstUpload, final String fileId, String md5, final long totleSize, long uploadedLength, String filePath, final UploadFileCallback listener) {
        if (listener == null) {
            return;
        }

        Log.v("tempa", "FileApi uploadFile()");
        // Uses create2(false), unlike the JSON endpoints; the reply is read only for its status
        // code and Range header.
        Retrofit retrofit = RetrofitFactory.create2(false);

        // These entries, including the md5 and the range description, are passed to
        // FileService.uploadFile together with the fileId and the body.
        Map<String, String> map = new HashMap<>();
        map.put("filemd5", md5);
        map.put("Content-Type", "application/octet-stream");
        int uploadSize = 0;
        long fromByte = 0;
        // A first upload announces a zero length and a range of "0" and carries no file bytes.
        if (firstUpload) {
            map.put("content-length", "0");
            map.put("Content-Range", "0");
        } else {
            // content-length carries the whole file size, not the size of this chunk.
            map.put("content-length", "" + totleSize);
            fromByte = uploadedLength;
            // The remaining byte count decides the chunk size. For totleSize 12,000,000 and
            // uploadedLength 10,485,760, temp is 1,514,240; that is below the limit, so uploadSize
            // is 1,514,240.
            long temp = totleSize - fromByte;
            if (temp > MAX_UPLOAD_SIZE) {
                uploadSize = MAX_UPLOAD_SIZE;
            } else {
                // On this branch temp is at most MAX_UPLOAD_SIZE, so the conversion fits in an
                // int.
                uploadSize = Integer.parseInt("" + temp);
            }
            Log.v("tempa", "uploadSize = " + uploadSize);

            // Builds "bytes first-last/total" with an inclusive last byte; the example above gives
            // "bytes 10485760-11999999/12000000".
            StringBuilder range = new StringBuilder();
            range.append("bytes ").append(fromByte).append("-")
                    .append(uploadSize + fromByte - 1).append("/").append(totleSize);
            Log.v("tempa", "Content-Range = " + range.toString());
            map.put("Content-Range", range.toString());
        }

        RequestBody requestBody;
        if (firstUpload) {
            // The first request carries a zero-length octet-stream body, so no ProgressRequestBody
            // is created or stored for it.
            byte[] bt = new byte[0];
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bt);
        } else {
            // The ProgressRequestBody reads uploadSize bytes of filePath from fromByte; its
            // callbacks forward progress and handle a stop.
            requestBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), filePath, fromByte, uploadSize, new ProgressRequestBody.UploadCallBack() {
                @Override
                public void onProgressUpdate(long mReadSize) {
                    // Progress is forwarded as a decimal string of the count the body reports.
                    listener.onProgress("" + mReadSize);
                }

                @Override
                public boolean onTransStoped() {
                    Log.v("tempa", "ProgressRequestBody onTransStoped()");
                    // On a stop, the stored call for this fileId is cancelled and removed, and
                    // then the listener gets onPause. The cancel makes onFailure below skip its
                    // error report.
                    Call<ResponseBody> call = mUploadCallMap.get(fileId);
                    if (call != null) {
                        call.cancel();
                        mUploadCallMap.remove(fileId);
                    }
                    listener.onPause();
                    return false;
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    // Errors raised by the body are only logged; nothing is passed to the listener
                    // from here.
                    Log.v("tempa", "ProgressRequestBody onError()");
                }
            });
            // Stored so uploadFilePause can find the body by fileId. The cast holds because this
            // branch has just created a ProgressRequestBody.
            mUploadRequestBodyMap.put(fileId, (ProgressRequestBody) requestBody);
        }

        FileService svr = retrofit.create(FileService.class);
        Call<ResponseBody> call = svr.uploadFile(map, fileId, requestBody);
        // Only calls with a progress body are stored, matching the bodies that uploadFilePause can
        // stop.
        if (requestBody instanceof ProgressRequestBody) {
            mUploadCallMap.put(fileId, call);
        }

        // Copied into a final local so the anonymous callback can read the chunk size.
        final int finalUploadSize = uploadSize;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "uploadFile response code = " + response.code());
                switch (response.code()) {

                    // A 204 means the chunk was accepted, and finishSize is the new offset. In the
                    // example, 10,485,760 + 1,514,240 = 12,000,000 equals totleSize, so onSuccess
                    // fires; a smaller sum goes to onUploadPart for the next chunk. For a first
                    // upload finalUploadSize is 0, so finishSize equals uploadedLength.
                    case 204:
                        long finishSize = uploadedLength + finalUploadSize;
                        Log.v("tempa", "uploadedLength = " + finishSize+" , fileSize = "+totleSize);
                        if (finishSize < totleSize) {
                            listener.onUploadPart("" + finishSize);
                        } else {
                            listener.onSuccess();
                        }
                        break;

                    // A 308 passes the text of the Range header, unparsed, to onGetSizeOnServer;
                    // the value is null if the header is absent.
                    case 308:
                        String count = response.headers().get("Range");
                        listener.onGetSizeOnServer(count);   
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "uploadFile onFailure = " + t);
                // A call cancelled through onTransStoped ends up here; this check keeps a pause
                // from being reported as a network error in addition to onPause.
                if (call.isCanceled()) {
                    Log.v("tempa", "call.isCanceled() is true");
                } else {
                    listener.onError(404, "网络连接失败");
                }

            }
        });
    }

    /**
     * 中止下载
     */
    public void downloadFilePause() {
        // The copy loop in writeResponseBodyToDisk sees this flag before its next read, stops, and
        // reports onDownloadPause with the offset reached. The writer used by downloadNormalFile
        // never reads the flag.
        isDownloadStop = true;
    }

    /**
     * Fetches the requested range of fileid and writes it into filePath starting at finishSize.
     * finishSize and totleSize must be decimal strings, because they are parsed with
     * Long.parseLong on the worker thread.
     */
    public void downloadFile(final String filePath, String fileid, String range, final String finishSize, final String totleSize, final DownFileCallback listener) {
        if (listener == null) {
            return;
        }

        // Cleared before the request so that a pause left over from an earlier download does not
        // stop this one immediately.
        isDownloadStop = false;
        Retrofit retrofit = RetrofitFactory.create2(false);

        Map<String, String> map = new HashMap<>();
        // range is passed through unchanged, while the write offset comes from finishSize, so the
        // two must describe the same starting byte.
        map.put("range", range);
        map.put("Content-Type", "application/octet-stream");
        FileService svr = retrofit.create(FileService.class);
        Call<ResponseBody> call = svr.downloadFile(fileid, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // Writing the body blocks, so it runs on a new thread; the callbacks raised during
                // the write therefore arrive on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("tempa", "downloadFile response code = " + response.code());
                        switch (response.code()) {
                            // Only a 400 has its error body read; every other status goes to the
                            // default branch.
                            case 400:
                                ResponseBody body = response.errorBody();
                                if (body != null) {
                                    try {
                                        String str = body.string();
                                        listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                Log.v("tempa", "range = " + finishSize + "-" + totleSize);
                                // isSuccessful accepts any 2xx code, such as 206 for a partial
                                // range. Other statuses report a fixed failure message.
                                if (response.isSuccessful()) {
                                    Log.d("tempa", "server contacted and has file");

                                    writeResponseBodyToDisk(Long.parseLong(finishSize), Long.parseLong(totleSize), filePath, response.body(), listener);
                                } else {

                                    Log.d("tempa", "server contact failed");
                                    listener.onError(404, "下载失败");
                                }
                                break;
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "downloadFile onFailure = " + t);
                listener.onError(404, "网络连接失败");

            }
        });
    }

    /**
     * 根据downloadurl下载文件
     *
     * @param filePath
     * @param url
     * @param filesize 用来判断已经存在的文件是否相同，相同则直接回调成功，不相同则重新下载
     * @param listener
     */
    public void downloadNormalFile(final String filePath, final String url, final String filesize, final DownNormalFileCallback listener) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url) || listener == null) {
            return;
        }

        File file = new File(filePath);

        // filesize must not be null, because it is trimmed. A file already on disk whose length
        // matches filesize as text, e.g. "1024" for 1,024 bytes, counts as done: onSuccess is
        // called at once on the caller's thread and no request is made.
        if (file.exists() && filesize.trim().equals("" + file.length())) {
            listener.onSuccess();
        } else {
            // This path builds its own client instead of using RetrofitFactory, and logs request
            // and response headers, but not bodies, under the "tempa" tag.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.i("tempa", message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addInterceptor(loggingInterceptor);

            // No converter is added; the call returns a raw ResponseBody, which Retrofit handles
            // without one. The base URL comes from the SDK helper's server address.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(WoCloudSDK.getmHelper().getServerIPAddress())
                    .client(builder.build())
                    .build();

            FileService svr = retrofit.create(FileService.class);
            Call<ResponseBody> call = svr.downloadNormalFile(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                    // As in downloadFile, the disk write runs on a new thread, so onProgress and
                    // onSuccess arrive from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("tempa", "downloadNormalFile response code = " + response.code());
                            if (response.isSuccessful()) {
                                Log.d("tempa", "开始下载文件");
                                writeResponseBodyToDiskNormal(filePath, response.body(), listener);
                            } else {

                                Log.d("tempa", "下载失败");
                                listener.onError(404, "下载失败");
                            }
                        }
                    }).start();

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    listener.onError(404, "网络连接失败");
                }
            });

        }
    }

    /**
     * Same flow as downloadFile, except that membersid is also passed to the service and the total
     * size parameter is named totlesSize.
     */
    public void downloadGroupFile(String membersid, final String filePath, String fileid, String range, final String finishSize, final String totlesSize, final DownFileCallback listener) {
        if (listener == null) {
            return;
        }

        isDownloadStop = false;
        Retrofit retrofit = RetrofitFactory.create2(false);

        Map<String, String> map = new HashMap<>();
        map.put("range", range);
        map.put("Content-Type", "application/octet-stream");
        FileService svr = retrofit.create(FileService.class);
        Call<ResponseBody> call = svr.downloadGroupFile(membersid, fileid, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("tempa", "downloadFile response code = " + response.code());
                        switch (response.code()) {
                            case 400:
                                ResponseBody body = response.errorBody();
                                if (body != null) {
                                    try {
                                        String str = body.string();
                                        listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                Log.v("tempa", "range = " + finishSize + "-" + totlesSize);

                                if (response.isSuccessful()) {
                                    Log.d("tempa", "server contacted and has file");

                                    writeResponseBodyToDisk(Long.parseLong(finishSize), Long.parseLong(totlesSize), filePath, response.body(), listener);
                                } else {

                                    Log.d("tempa", "server contact failed");
                                    listener.onError(404, "下载失败");
                                }
                                break;
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "downloadFile onFailure = " + t);
                listener.onError(404, "网络连接失败");

            }
        });
    }

    /**
     * Downloads fileid, narrowed by the optional query values, into filePath from offset 0. size
     * must not be null, because it is unboxed into the writer's total.
     */
    public void downloadZipFile(final String filePath, String fileid, final Long size, String innerPath, String name, String shareid, String groupid, final DownFileCallback listener) {
        if (listener == null) {
            return;
        }

        isDownloadStop = false;
        Retrofit retrofit = RetrofitFactory.create2(false);

        // No range entry is sent, so every call rewrites the file from its first byte.
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/octet-stream");
        Map<String, String> querys = new HashMap<>(0);
        if (!TextUtils.isEmpty(innerPath)) {
            querys.put("path", innerPath);
        }
        if (!TextUtils.isEmpty(name)) {
            querys.put("name", name);
        }
        if (!TextUtils.isEmpty(shareid)) {
            querys.put("shareid", shareid);
        }
        if (!TextUtils.isEmpty(groupid)) {
            querys.put("groupid", groupid);
        }
        FileService svr = retrofit.create(FileService.class);
        Call<ResponseBody> call = svr.downloadZipFile(fileid, map, querys);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("tempa", "downloadZipFile response code = " + response.code());
                        switch (response.code()) {
                            // Only 200 counts as success here, unlike the 2xx check in
                            // downloadFile; every other status takes the error-body branch.
                            case 200:

                                    writeResponseBodyToDisk(0, size, filePath, response.body(), listener);

                                break;
                            default:
                                ResponseBody body = response.errorBody();
                                if (body != null) {
                                    try {
                                        String str = body.string();
                                        listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "downloadFile onFailure = " + t);
                listener.onError(404, "网络连接失败");

            }
        });
    }

    /***
     * 文件离线下载
     */
    public void offlineDownload(String url, String folderid, final OfflineDownloadCallback listener) {
        // Both url and folderid are required; if either is empty, nothing is sent.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(folderid) || listener == null) {
            return;
        }

        // Uses createV3 and adds an action entry plus a version entry of "3.0" alongside the
        // wrapped request.
        Retrofit retrofit = RetrofitFactory.createV3(true);
        Map<String, String> map = new HashMap<>();
        map.put("action", "off-line-download");
        Map<String, String> hmap = new HashMap<String, String>(0);
        hmap.put("x-wocloud-version-v", "3.0");
        FileService svr = retrofit.create(FileService.class);
        Call<OfflineDownloadResult> call = svr.offlineDownload(hmap, map,
                new CommonPojo<OfflineDownloadRequest>(new OfflineDownloadRequest(url, folderid)));
        call.enqueue(new Callback<OfflineDownloadResult>() {
            @Override
            public void onResponse(Call<OfflineDownloadResult> call, Response<OfflineDownloadResult> response) {
                Log.v("tempa", "offlineDownload response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            OfflineDownloadResult data = response.body();
                            // This reply has no CommonPojo envelope; the whole
                            // OfflineDownloadResult is passed to onSuccess.
                            listener.onSuccess(data);
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<OfflineDownloadResult> call, Throwable t) {
                Log.v("tempa", "downloadFile onFailure = " + t);
                listener.onError(404, "网络连接失败");

            }
        });

    }

    /**
     * Copies body into filePath at startPos and reports progress as absolute offsets against
     * totle. Example: resuming at startPos 1,000 of totle 5,000 with a 4,000-byte body, progress
     * ends at 5,000 and onSuccess fires.
     */
    private void writeResponseBodyToDisk(long startPos, long totle, String filePath, ResponseBody body, final DownFileCallback listener) {
        try {
            RandomAccessFile rafile = new RandomAccessFile(filePath, "rw");
            // Sizing the file to totle first lets the seek land inside it when resuming, and keeps
            // bytes already written below totle from earlier ranges.
            rafile.setLength(totle);
            rafile.seek(startPos);

            InputStream inputStream = null;
            try {
                // Reads in 40,960-byte (4096 × 10) blocks.
                byte[] fileReader = new byte[4096 * 10];
                // contentLength is -1 when unknown; it is used only in the log line and the
                // success test.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();

                while (true) {
                    // The flag is checked before each read, so a pause takes effect within one
                    // buffer.
                    if (!isDownloadStop) {
                        int read = inputStream.read(fileReader);
                        if (read != -1) {

                            rafile.write(fileReader, 0, read);
                            fileSizeDownloaded += read;
                            Log.d("tempa", "file download: " + fileSizeDownloaded + " of " + fileSize);
                            listener.onProgress(fileSizeDownloaded + startPos, totle);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // On a pause the reported offset, fileSizeDownloaded + startPos, is where a later
                // ranged download should resume.
                if (isDownloadStop)
                    listener.onDownloadPause(fileSizeDownloaded + startPos);

                // Either test is enough: the bytes read match the body's declared length, or the
                // offset reached equals totle. With an unknown length of -1, only the second test
                // can hold.
                if (fileSizeDownloaded == fileSize || (fileSizeDownloaded + startPos) == totle) {

                    listener.onSuccess();
                }
                rafile.close();
            } catch (IOException e) {
                // Failures while reading or writing report "error 1" with code 404; failures
                // opening, sizing or closing the file report "error 2" in the outer handler.
                Log.e("tempa", "error 1 = " + e.getMessage());
                listener.onError(404, "error 1 = " + e.getMessage());
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e("tempa", "error 2 = " + e.getMessage());
            listener.onError(404, "error 2 = " + e.getMessage());
        }
    }

    /**
     * The file is truncated before writing, so no stale tail from an earlier, longer download
     * remains. Success is only reported when the byte count equals contentLength(),
     * so an unknown length (-1) never reports success.
     */
    private void writeResponseBodyToDiskNormal(String filePath, ResponseBody body, final DownNormalFileCallback listener) {
        long startPos = 0;
        try {
            RandomAccessFile rafile = new RandomAccessFile(filePath, "rw");
            rafile.setLength(0);
            rafile.seek(startPos);

            InputStream inputStream = null;
            try {
                byte[] fileReader = new byte[4096 * 10];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();

                // Unlike writeResponseBodyToDisk, this loop never checks isDownloadStop, so
                // downloadFilePause does not end it.
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read != -1) {

                        rafile.write(fileReader, 0, read);
                        fileSizeDownloaded += read;
                        Log.d("tempa", "file download: " + fileSizeDownloaded + " of " + fileSize);
                        // Progress here is measured against the body's own length, which is -1
                        // when the server does not send one.
                        listener.onProgress(fileSizeDownloaded, fileSize);
                    } else {
                        break;
                    }
                }

                if (fileSizeDownloaded == fileSize) {

                    listener.onSuccess();
                }
                rafile.close();
            } catch (IOException e) {
                Log.e("tempa", "error 1 = " + e.getMessage());
                listener.onError(404, "error 1 = " + e.getMessage());
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e("tempa", "error 2 = " + e.getMessage());
            listener.onError(404, "error 2 = " + e.getMessage());
        }
    }

    /**
     * 获取文件的缩略图
     */
    public void getFileThumbnail(String fileid, String thumbnail, String userid, final GetFileThumbnailCallback listener) {
        // fileid is required; thumbnail and userid are added only when non-empty.
        if (TextUtils.isEmpty(fileid) || listener == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(thumbnail)) {
            map.put("thumbnail", thumbnail);
        }
        if (!TextUtils.isEmpty(userid)) {
            map.put("userid", userid);
        }
        // This uses create(false), while the other JSON methods use create(true); the reply is
        // decoded as image bytes rather than JSON.
        Retrofit retrofit = RetrofitFactory.create(false);
        FileService svr = retrofit.create(FileService.class);
        Call<ResponseBody> call = svr.getFileThumbnail(fileid, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.v("tempa", "getFileThumbnail response code = " + response.code());
                switch (response.code()) {
                    case 200:

                        // Decoding runs on a new thread, so onSuccess arrives there.
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is passed to onSuccess unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                InputStream is = response.body().byteStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                listener.onSuccess(bitmap);
                            }
                        }).start();
                        break;
                    default:
                        // Any non-200 status gets a fixed message; the error body is not read.
                        listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, "获取缩略图失败");
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("tempa", "getFileThumbnail onFailure = " + t.getMessage());
                listener.onError(404, t.getMessage());
            }
        });
    }

    /**
     * 获取zip文件的详细信息
     */
    public void getZipFileInfo(String fileid, String path, String shareid, String groupid, final GetZipFileInfoCallback listener) {
        // fileid is required; path, shareid and groupid are sent only when non-empty.
        if (TextUtils.isEmpty(fileid) || listener == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(path)) {
            map.put("path", path);
        }
        if (!TextUtils.isEmpty(shareid)) {
            map.put("shareid", shareid);
        }
        if (!TextUtils.isEmpty(groupid)) {
            map.put("groupid", groupid);
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        Call<CommonPojo<GetZipFileInfoResult>> call = svr.getZipFileInfo(fileid, map);
        call.enqueue(new Callback<CommonPojo<GetZipFileInfoResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetZipFileInfoResult>> call, Response<CommonPojo<GetZipFileInfoResult>> response) {
                Log.v("tempa", "getZipFileInfo response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetZipFileInfoResult> result = response.body();
                            listener.onSuccess(result.getData());
                        } else {
                            // A 200 without a body reports HTTP_BAD_REQUEST here, whereas the
                            // other JSON methods use code 1.
                            listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetZipFileInfoResult>> call, Throwable t) {
                listener.onError(404, t.getMessage());
            }
        });
    }

    /***
     * 根据id获取文件信息
     */
    public void getFilesInfo(List<String> fileids, final GetAllFilesListener listener) {
        // fileids must not be null and each entry must be a decimal long; otherwise Long.parseLong
        // throws NumberFormatException on the caller's thread before any request is made. An empty
        // list sends an empty id list.
        if (listener == null) {
            return;
        }

        List<Long> ids = new ArrayList<>(0);
        for (int i = 0; i < fileids.size(); i++) {
            ids.add(Long.parseLong(fileids.get(i)));
        }

        Retrofit retrofit = RetrofitFactory.create(true);
        FileService svr = retrofit.create(FileService.class);
        // The ids are copied into a new ArrayList and wrapped in GetFilesInfoRequest and
        // CommonPojo. The reply uses the same result type and listener type as getAllFiles.
        Call<CommonPojo<GetAllFilesResult>> call = svr.getFilesInfo(new CommonPojo<GetFilesInfoRequest>(new GetFilesInfoRequest(new ArrayList<Long>(ids))));
        call.enqueue(new Callback<CommonPojo<GetAllFilesResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetAllFilesResult>> call, Response<CommonPojo<GetAllFilesResult>> response) {
                Log.v("tempa", "getAllFiles response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<GetAllFilesResult> data = response.body();
                            listener.onSuccess(data.getData());
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(HttpURLConnection.HTTP_BAD_REQUEST, str);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetAllFilesResult>> call, Throwable t) {

                listener.onError(404, t.getMessage());
            }
        });
    }

    /***
     * 获取最高传输速度接口
     */
    public void getTopspeed(String type, final GetTopspeedCallback listener) {
        if (listener == null) {
            return;
        }

        // type is passed straight to FileService, without the empty check the other methods apply.
        Retrofit retrofit = RetrofitFactory.create(true);
        FileService fileService = retrofit.create(FileService.class);
        Call<CommonPojo<TopspeedResult>> call = fileService.getTopspeed(type);
        call.enqueue(new Callback<CommonPojo<TopspeedResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<TopspeedResult>> call, Response<CommonPojo<TopspeedResult>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            CommonPojo<TopspeedResult> resultCommonPojo = response.body();
                            TopspeedResult resultInfo = resultCommonPojo.getData();
                            listener.onSuccess(resultInfo);
                        } else {
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // If the error body is null, no callback fires. If reading it fails,
                        // resData stays null and the empty-body error with code 1 is reported.
                        if (response.errorBody() != null) {
                            String resData = null;
                            try {
                                resData = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(resData)) {
                                Log.v("tempa", "resData = " + resData);

                                Gson gson = new Gson();
                                // The error body is parsed as an ErrorPojo, and its err_code
                                // chooses the listener code: MED_2003 and MED_2004 map to 17, and
                                // everything else, MED_2001 included, maps to 18. Each carries the
                                // server's message.
                                ErrorPojo err = gson.fromJson(resData, ErrorPojo.class);
                                switch (err.getErr_code()) {
                                    case "MED_2003":
                                    case "MED_2004":
                                        listener.onError(17, err.getErr_message());
                                        break;
                                    case "MED_2001":
                                        listener.onError(18, err.getErr_message());
                                        break;
                                    default:
                                        listener.onError(18, err.getErr_message());
                                        break;
                                }

                            } else {
                                listener.onError(1, "响应体为空");
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<TopspeedResult>> call, Throwable t) {
                listener.onError(404, t.getMessage());
            }
        });
    }

    /**
     * Shared by getAllFiles and getFilesInfo, which both return a GetAllFilesResult.
     */
    public interface GetAllFilesListener{

        void onSuccess(GetAllFilesResult result);
        void onError(int code, String msg);
    }

    public interface GetZipFileInfoCallback{

        void onSuccess(GetZipFileInfoResult result);
        void onError(int code, String msg);
    }

    public interface GetFileCountInFolderCallback{

        void onSuccess(GetFileCountInFolderResult result);
        void onError(int code, String msg);
    }

    public interface CreateFileMetaCallback {

        void onSuccess(CreateFileMetaResult result);
        void onError(int code, String msg);
    }

    public interface ValidateFileCallback {
        void onSuccess(ValidateFileResult result);
        void onError(int code, String msg);
    }

    public interface GetTopspeedCallback {
        void onSuccess(TopspeedResult result);
        void onError(int code, String msg);
    }

    public interface GetFileThumbnailCallback {
        void onSuccess(Bitmap result);
        void onError(int code, String msg);
    }

    public interface OfflineDownloadCallback {
        void onSuccess(OfflineDownloadResult result);
        void onError(int code, String msg);
    }

    /**
     * Callbacks of uploadFile. onUploadPart carries the next offset as text, onGetSizeOnServer the
     * raw Range header from a 308, onProgress the body's progress count as text, and onPause
     * follows a stop started by uploadFilePause.
     */
    public interface UploadFileCallback {
        void onSuccess();
        void onError(int code, String msg);
        void onGetSizeOnServer(String sizes);
        void onUploadPart(String length);
        void onProgress(String length);
        void onPause();
    }

    /**
     * Callbacks of the ranged and zip downloads. onProgress(long, long) gives the absolute offset
     * and the total, and onDownloadPause gives the offset to resume from; the callbacks raised
     * during the write run on the worker thread.
     */
    public interface DownFileCallback {
        void onSuccess();
        void onError(int code, String msg);
        void onProgress(long length, long fileLength);
        void onProgress(int length);
        void onDownloadPause(long finishSize);
    }

    /**
     * Callbacks of downloadNormalFile. onProgress reports bytes written against the body's length,
     * and onSuccess may arrive on the caller's thread when the file on disk already matches.
     */
    public interface DownNormalFileCallback {
        void onSuccess();
        void onError(int code, String msg);
        void onProgress(long length, long fileLength);
    }


    public interface RenameFileCallback{
        void onSuccess(RenameFileResult result);
        void onError(int code, String msg);
    }

    public interface DeleteFileCallback{
        void onSuccess();
        void onError(int code, String msg);
    }

    public interface MoveFileCallback{
        void onSuccess(String result);
        void onError(int code, String msg);
    }

    public interface CopyFileListener{
        void onSuccess(CopyFileResult result);
        void onError(int code, String msg);
    }

}
