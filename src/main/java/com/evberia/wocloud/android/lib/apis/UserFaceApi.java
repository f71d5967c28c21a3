/*
 * Wraps the face endpoints: looking up face info, saving face metadata, uploading a face image
 * file, deleting a face, and downloading a face image as a Bitmap. Each method checks its
 * arguments and returns silently when the listener or a required value is missing. It then builds
 * a fresh Retrofit service from RetrofitFactory and enqueues the call asynchronously. Its Callback
 * maps the HTTP status onto the listener. The success status (200 or 204, depending on the method)
 * goes to onSuccess, other statuses go to onError with code 400, and transport failures go to
 * onError with code 404. The only state kept between calls is the lazily created singleton.
 */
package com.evberia.wocloud.android.lib.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.userface.UserFaceResult;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaRequest;
import com.evberia.wocloud.android.lib.pojos.users.SaveFaceMetaResult;
import com.evberia.wocloud.android.lib.services.UserFaceService;
import com.evberia.wocloud.android.lib.services.UserService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserFaceApi {
    /**
     * Shared instance handed out by getInstance. The class keeps no other fields, so each request
     * builds its own Retrofit instance and service object.
     */
    private static UserFaceApi mThiz = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserFaceApi getInstance() {
        if (mThiz == null) {
            mThiz = new UserFaceApi();
        }
        return mThiz;
    }
    public interface GetUserFaceInfoListener {
        void onSuccess(UserFaceResult data);
        void onError(int code, String msg);
    }
    /**
     * Looks up face info, optionally for one user. A null or empty userid is left out of the query
     * map, so the request then carries no userid entry at all. A null listener returns before any
     * request is built.
     */
    public void getUserFaceInfo(String userid, final GetUserFaceInfoListener listener) {
        if (listener == null)
            return;
        // Starts empty because it holds at most the single userid entry.
        Map<String, String> map = new HashMap<>(0);
        if (!TextUtils.isEmpty(userid)) {
            map.put("userid", userid);
        }
        Retrofit retrofit = RetrofitFactory.create(true);
        UserFaceService userSvr = retrofit.create(UserFaceService.class);
        Call<CommonPojo<UserFaceResult>> call = userSvr.getUserFaceInfo(map);
        call.enqueue(new Callback<CommonPojo<UserFaceResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<UserFaceResult>> call, Response<CommonPojo<UserFaceResult>> response) {
                Log.v("tempa", "getUserFaceInfo onResponse code = " + response.code());
                // Only 200 counts as success. Any other status, including other 2xx codes, falls
                // to the default branch.
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null){
                            CommonPojo<UserFaceResult> result = response.body();
                            // Only the data part of the CommonPojo envelope reaches the listener;
                            // the envelope itself is discarded.
                            listener.onSuccess(result.getData());
                        }else{
                            Log.v("tempa", "response body is null");
                            // Code 1 marks a 200 that arrived without a body. This keeps it apart
                            // from the 400 used for error statuses and the 404 used for transport
                            // failures.
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        // The error body is read once as a string and forwarded with code 400,
                        // whatever the real status was. If the error body is null, or reading it
                        // throws, the listener gets no callback.
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<UserFaceResult>> call, Throwable t) {
                // Reached when no HTTP response was produced at all, such as a connection error.
                // The listener always gets code 404 with a fixed message, not the throwable's
                // text.
                listener.onError(404, "网络连接失败");
            }
        });
    }

    public interface SaveFaceMetaListener {
        void onSuccess(SaveFaceMetaResult data);
        void onError(int code, String msg);
    }
    /**
     * Wraps the request in a CommonPojo envelope before sending. A null request or listener
     * returns without sending or calling back. Status handling matches getUserFaceInfo: 200 with a
     * body gives onSuccess, 200 without a body gives code 1, other statuses give 400 with the
     * error body text.
     */
    public void saveUserFaceMeta(SaveFaceMetaRequest data, final SaveFaceMetaListener listener) {
        if (data == null || listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        UserFaceService userSvr = retrofit.create(UserFaceService.class);
        // Uses the raw CommonPojo constructor, so the envelope's type argument is not checked at
        // compile time here.
        Call<CommonPojo<SaveFaceMetaResult>> call = userSvr.saveUserFaceMeta(new CommonPojo(data));
        call.enqueue(new Callback<CommonPojo<SaveFaceMetaResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<SaveFaceMetaResult>> call, Response<CommonPojo<SaveFaceMetaResult>> response) {
                Log.v("tempa", "saveUserFaceMeta onResponse code = " + response.code());
                switch (response.code())
                {
                    case 200:
                        if (response.body() != null){
                            CommonPojo<SaveFaceMetaResult> result = response.body();
                            listener.onSuccess(result.getData());
                        }else{
                            Log.v("tempa", "response body is null");
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
                                listener.onError(400, str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<SaveFaceMetaResult>> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    public interface UploadUserFaceListener {
        void onSuccess();
        void onError(int code, String msg);
    }
    /**
     * Uploads the whole file in a single request addressed by faceid. An empty faceid or filePath,
     * or a null listener, returns without any callback. Every failure before the request is sent
     * is reported as code 404.
     */
    public void uploadUserFace(String faceid, String filePath, final UploadUserFaceListener listener) {
        if (TextUtils.isEmpty(faceid) || TextUtils.isEmpty(filePath) || listener == null)
            return;
        File file = new File(filePath);
        // The size check keeps the later (int) casts in range, since a byte array cannot hold more
        // than Integer.MAX_VALUE elements. A file that does not exist takes this same branch.
        if (!file.exists() || file.length() > Integer.MAX_VALUE) {
            listener.onError(404, "文件超大，上传失败");
            Log.e("tempa", "uploadUserFace 文件过大");
            return;
        }

        // Request headers: octet-stream content type, the total size as a decimal string, and a
        // fixed range value of 0. For example, a 2048-byte file sends the size header as "2048".
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/octet-stream");
        map.put("x-wocloud-file-size", ""+file.length());
        map.put("Content-Range", "0");
        // The whole file is buffered in memory before the upload, so a 5 MB file allocates a 5 MB
        // array.
        byte[] buf = new byte[(int)file.length()];
        try {
            RandomAccessFile rafile = new RandomAccessFile(file.getAbsolutePath(), "r");
            // One read call fills buf from offset 0 with up to file.length() bytes. Any exception
            // while opening or reading reports 404 and stops before a request is built.
            rafile.read(buf, 0, (int)file.length());
            rafile.close();
        } catch (Exception e) {
            Log.v("tempa", "读取文件错误 = " + e.getMessage());
            listener.onError(404, "文件读取错误");
            e.printStackTrace();
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buf);
        // Built with create2 rather than the create used by the other calls in this class.
        Retrofit retrofit = RetrofitFactory.create2(true);
        UserFaceService svr = retrofit.create(UserFaceService.class);
        Call<ResponseBody> call = svr.uploadUserFace(map, faceid, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "uploadUserFace onResponse code = " + response.code());
                switch (response.code())
                {
                    // The upload counts as done only on 204 No Content. A 200 is deliberately
                    // reported as an error with code 400.
                    case 204:
                        listener.onSuccess();
                        break;
                    case 200:
                        listener.onError(400, "错误码200");
                        break;
                    default:
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            try {
                                String str = body.string();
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
                listener.onError(404, "网络连接失败");
            }
        });
    }

    public interface DeleteUserFaceListener {
        void onSuccess();
        void onError(int code, String msg);
    }
    /**
     * Deletes a face by id, sent as the x-wocloud-id header. Only a 204 is reported as success.
     * Other statuses and transport failures are reported through onError.
     */
    public void deleteUserFace(String faceId, final DeleteUserFaceListener listener) {
        // Only null is rejected here, so an empty faceId is still sent in the header.
        if (faceId == null || listener == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("x-wocloud-id", faceId);
        // Passes false to RetrofitFactory.create, while the other calls in this class pass true.
        Retrofit retrofit = RetrofitFactory.create(false);
        UserService userSvr = retrofit.create(UserService.class);
        Call<ResponseBody> call = userSvr.deleteUserFace(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("tempa", "deleteUserFace onResponse code = " + response.code());
                switch (response.code()) {
                    case 204:
                        Log.v("tempa", "deleteUserFace OK");
                        listener.onSuccess();
                        break;
                    default:
                        // The message is a fixed prefix followed by the real status. A 403 yields
                        // the prefix plus "403", while the code argument stays 400.
                        listener.onError(400, "错误码" + response.code());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    public interface GetUserFaceBitmapListener {
        void onSuccess(Bitmap data);
        void onError(int code, String msg);
    }
    /**
     * Downloads the face image at the requested size. A null info, empty faceid, empty picSize or
     * null listener returns without a callback. Only a 200 produces onSuccess; other statuses and
     * transport failures produce onError.
     */
    public void getUserFaceBitmap(SaveFaceMetaResult info, String picSize, final GetUserFaceBitmapListener listener) {
        if (info == null || TextUtils.isEmpty(info.getFaceid()) || TextUtils.isEmpty(picSize) || listener == null)
            return;
        Retrofit retrofit = RetrofitFactory.create(true);
        UserService userSvr = retrofit.create(UserService.class);
        // Only the faceid from info is used; the rest of the result object plays no part in the
        // request.
        Call<ResponseBody> call = userSvr.getUserFaceBitmap(info.getFaceid(), picSize);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.v("tempa", "getUserFaceBitmap response code = " + response.code());
                switch (response.code()) {
                    case 200:
                        // decode the image off the callback thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The body is consumed on the new thread, so onSuccess runs on
                                // that thread and not on the one that ran onResponse.
                                // BitmapFactory.decodeStream returns null for bytes it cannot
                                // decode, and that null is passed to onSuccess as is.
                                InputStream is = response.body().byteStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                listener.onSuccess(bitmap);
                            }
                        }).start();
                        break;
                    default:
                        listener.onError(400, "错误码" + response.code());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }
}
