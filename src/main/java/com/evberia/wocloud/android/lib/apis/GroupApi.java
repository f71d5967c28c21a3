/*
 * Wraps the group endpoints of GroupService in callback-style methods. Each public method checks
 * some of its arguments, asks RetrofitFactory for a Retrofit, creates the service from it, wraps
 * any request object in CommonPojo and enqueues the call. It then turns the HTTP outcome into a
 * call on one of the nested listener interfaces. Results arrive asynchronously, so every method
 * returns before its listener fires, and a successful listener sees only the getData() payload
 * rather than the CommonPojo envelope. The one piece of shared state is the lazily created
 * instance handed out by getInstance; no request state is kept between calls.
 */
package com.evberia.wocloud.android.lib.apis;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.pojos.CommonPojo;
import com.evberia.wocloud.android.lib.pojos.groups.AddGroupsIdMembersRequest;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupRequest;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupResult;
import com.evberia.wocloud.android.lib.pojos.groups.CreateGroupShareRequest;
import com.evberia.wocloud.android.lib.pojos.groups.DeleteGroupMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.DeleteGroupShareRequest;
import com.evberia.wocloud.android.lib.pojos.groups.DumpGroupShareRequest;
import com.evberia.wocloud.android.lib.pojos.groups.DumpGroupShareResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetAllFileByGroupIdResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupAllMemberResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupCountResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupEnableResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupFaceInfoResult;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupFileByIdsRequest;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupsRequest;
import com.evberia.wocloud.android.lib.pojos.groups.GetGroupsResult;
import com.evberia.wocloud.android.lib.pojos.groups.QuickSyncResult;
import com.evberia.wocloud.android.lib.pojos.groups.SaveGroupFaceMetaRequest;
import com.evberia.wocloud.android.lib.pojos.groups.SaveGroupFaceMetaResult;
import com.evberia.wocloud.android.lib.pojos.groups.UpdateGroupRequest;
import com.evberia.wocloud.android.lib.pojos.medias.DeleteGroupMemberFileRequest;
import com.evberia.wocloud.android.lib.services.GroupService;
import com.evberia.wocloud.android.lib.utils.RetrofitFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Callers get the instance through getInstance and pass a fresh listener to each method. Most
 * methods report errors with the same small set of codes: 1 for a success status whose body did
 * not convert, 400 carrying the error body text for any other HTTP status, and 404 for a transport
 * failure. So 400 and 404 here are not always the real HTTP status.
 */
public class GroupApi {
    /**
     * Null until getInstance is first called, then holds the instance that every later getInstance
     * call returns.
     */
    private static GroupApi mThiz = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GroupApi getInstance() {
        if (null == mThiz) {
            mThiz = new GroupApi();
        }

        return mThiz;
    }

    /**
     * Fetches the caller's group list; the request has no body or parameters. If listener is null,
     * nothing is sent and nothing is logged. On a 200 the listener receives the GetGroupsResult
     * unwrapped from CommonPojo.
     */
    public void getGroups(final GetGroupsListener listener) {
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<CommonPojo<GetGroupsResult>> call = groupSvr.getGroups();
            call.enqueue(new Callback<CommonPojo<GetGroupsResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetGroupsResult>> call, Response<CommonPojo<GetGroupsResult>> response) {
                    Log.v("tempa", "getGroups res code = " + response.code());
                    // Dispatch is on the exact status code, so a status such as 201 or 204 falls
                    // into default rather than the success branch.
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetGroupsResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                // Code 1 marks a 200 whose body is null after conversion, as
                                // distinct from an HTTP error.
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        // Every non-200 status is reported as 400 whatever the real code, e.g. a
                        // 500 whose error body reads X arrives as onError(400, X). If the error
                        // body is absent, or reading it throws, the exception is only printed and
                        // the listener receives no callback for this request.
                        default: {
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                try {
                                    // ResponseBody.string() reads the whole body into memory and
                                    // consumes it, so it can be read this one time only.
                                    String str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetGroupsResult>> call, Throwable t) {
                    Log.v("tempa", "getGroups onFailure = " + t.getMessage());
                    // onFailure covers transport problems such as no connection or a timeout; 404
                    // is used as a fixed code for that case and does not come from the server.
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Same flow and error mapping as getGroups, but it posts the requested ids inside a
     * GetGroupsRequest wrapped in CommonPojo. groupIds is not checked here, so an empty or null
     * list is passed straight into the request object.
     */
    public void getGroupsById(List<Long> groupIds, final GetGroupsListener listener) {
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The request object is built before the call is enqueued, so any exception from its
            // construction surfaces in the caller's thread rather than through the listener.
            Call<CommonPojo<GetGroupsResult>> call = groupSvr.getGroupsById(new CommonPojo<GetGroupsRequest>(new GetGroupsRequest(groupIds)));
            call.enqueue(new Callback<CommonPojo<GetGroupsResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetGroupsResult>> call, Response<CommonPojo<GetGroupsResult>> response) {
                    Log.v("tempa", "getGroupsById res code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetGroupsResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                try {
                                    String str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetGroupsResult>> call, Throwable t) {
                    // Reports the same 404 case as getGroups, but with a different fixed message
                    // text.
                    listener.onError(404, "网络连接超时");
                }
            });
        }
    }

    /**
     * Adds members to the group groupsId. Both data and listener are required, or the method does
     * nothing; groupsId is passed through unchecked. The endpoint's body is read as a raw
     * ResponseBody because success carries no payload.
     */
    public void addGroupMembers(AddGroupsIdMembersRequest data, String groupsId, final AddGroupIdsMemberLinstener listener) {
        if (data != null && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // An empty map, passed as the first argument of the service call; nothing is added to
            // it before the request is sent.
            Map<String, String> map = new HashMap<>();
            Call<ResponseBody> call = groupSvr.addGroupMembers(map, groupsId, new CommonPojo<>(data));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only 204 counts as success, so a 200 is treated as an error.
                    switch (response.code()) {
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
                            if (response.errorBody() != null) {
                                try {
                                    String resData = response.errorBody().string();
                                    // Unlike most methods in this class, onError here carries the
                                    // real HTTP status, e.g. a 403 whose body reads X arrives as
                                    // onError(403, X).
                                    listener.onError(response.code(), resData);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failed read of the error body and a missing error body
                                    // both give code 1. So on any non-204 response this listener
                                    // is always called exactly once.
                                    listener.onError(1, "服务未知错误");
                                }
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "服务未知错误");
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接超时");
                }
            });
        }
    }

    /**
     * Creates a group from name, groupfaceid and type, none of which is checked here; only the
     * listener is required. On a 200 the listener receives the CreateGroupResult payload. Other
     * statuses follow the 400 mapping, with no callback when the error body is missing or
     * unreadable.
     */
    public void createGroup(String name, String groupfaceid, String type, final CreateGroupListener listener) {
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The three strings go into CreateGroupRequest in the order name, face id, type, and
            // that object is wrapped in CommonPojo as the request body.
            Call<CommonPojo<CreateGroupResult>> call = groupSvr.createGroup(new CommonPojo<>(new CreateGroupRequest(name, groupfaceid, type)));
            call.enqueue(new Callback<CommonPojo<CreateGroupResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<CreateGroupResult>> call, Response<CommonPojo<CreateGroupResult>> response) {
                    Log.v("tempa", "createGroup response code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<CreateGroupResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                try {
                                    String str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<CreateGroupResult>> call, Throwable t) {
                    listener.onError(404, "网络连接超时");
                }
            });
        }
    }

    /**
     * Removes the given members from groupId. ids must be non-null, because its size is read
     * before anything else. An empty list skips the request entirely and the listener is never
     * called. groupId is not checked.
     */
    public void deleteGroupMember(String groupId, List<String> ids, final DeleteGroupMemberListener listener) {
        if (ids.size() != 0 && listener != null) {
            // The initial capacity of 0 is only a starting size; the list grows as the parsed ids
            // are added.
            List<Long> fileIdsL = new ArrayList<>(0);
            for (int i = 0; i < ids.size(); i++) {
                // Each id is parsed as a decimal long, e.g. ["12", "34"] becomes [12, 34]. A
                // non-numeric or null entry throws in the caller's thread before any request is
                // built.
                fileIdsL.add(Long.parseLong(ids.get(i)));
            }
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The parsed ids travel in a DeleteGroupMemberFileRequest wrapped in CommonPojo, with
            // groupId as a separate argument.
            Call<CommonPojo<DeleteGroupMemberResult>> call = groupSvr.deleteGroupMember(groupId, new CommonPojo<DeleteGroupMemberFileRequest>(new DeleteGroupMemberFileRequest(fileIdsL)));
            call.enqueue(new Callback<CommonPojo<DeleteGroupMemberResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<DeleteGroupMemberResult>> call, Response<CommonPojo<DeleteGroupMemberResult>> response) {
                    Log.v("tempa", "createGroupShare onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<DeleteGroupMemberResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        // A 204 is also success but has no body to unwrap, so onSuccess is called
                        // with null. Listeners must therefore accept a null result.
                        case 204: {
                            listener.onSuccess(null);
                            break;
                        }
                        default: {
                            // Any other status becomes onError(400, body text); a missing or
                            // unreadable error body gives no callback.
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
                }

                @Override
                public void onFailure(Call<CommonPojo<DeleteGroupMemberResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Deletes the whole group groupid. The id must be non-empty and the listener non-null, or
     * nothing is sent.
     */
    public void deleteGroup(String groupid, final DeleteGroupListener listener) {
        if (!TextUtils.isEmpty(groupid) && listener != null) {
            // deleteGroup and deleteMemberById pass false to RetrofitFactory.create; every other
            // method in this class passes true.
            Retrofit retrofit = RetrofitFactory.create(false);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<ResponseBody> call = groupSvr.deleteGroup(groupid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "deleteGroup response code = " + response.code());
                    switch (response.code()) {
                        // Success is 204 only; a 200 falls to the error branch.
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
                            // Non-204 statuses become onError(400, body text); with a missing or
                            // unreadable error body the listener is not called.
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
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Updates the face id and name of group groupid; neither value nor the id is checked, only the
     * listener.
     */
    public void updateGroup(String groupid, String groupfaceid, String name, final UpdateGroupListener listener) {
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The response is parsed as CreateGroupResult, so UpdateGroupListener and
            // CreateGroupListener receive the same payload type.
            Call<CommonPojo<CreateGroupResult>> call = groupSvr.updateGroup(groupid, new CommonPojo<>(new UpdateGroupRequest(groupfaceid, name)));
            call.enqueue(new Callback<CommonPojo<CreateGroupResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<CreateGroupResult>> call, Response<CommonPojo<CreateGroupResult>> response) {
                    Log.v("tempa", "updateGroup response code = " + response.code());
                    // Only 200 is success; everything else follows the 400 mapping, with no
                    // callback when the error body is missing or unreadable.
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<CreateGroupResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                Log.v("tempa", "response body is null");
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                try {
                                    String str = body.string();
                                    listener.onError(400, str);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<CreateGroupResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 判断是否允许群相册
     */
    public void getGroupEnable(final GetGroupEnableListener listener) {
        // There is no null check on the listener, so a null listener throws inside the callback
        // once a 200 arrives or the call fails.
        Retrofit retrofit = RetrofitFactory.create(true);
        // The service call takes no arguments; the listener alone decides where the result goes.
        GroupService groupSvr = retrofit.create(GroupService.class);
        Call<CommonPojo<GetGroupEnableResult>> call = groupSvr.getGroupEnable();
        call.enqueue(new Callback<CommonPojo<GetGroupEnableResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetGroupEnableResult>> call, Response<CommonPojo<GetGroupEnableResult>> response) {
                Log.v("tempa", "getGroupEnable response code = " + response.code());
                // Only 200 is handled. Other statuses produce no callback; a call failure is
                // reported as 404.
                switch (response.code()) {
                    case 200: {
                        if (response.body() != null) {
                            CommonPojo<GetGroupEnableResult> result = response.body();
                            // The listener receives the GetGroupEnableResult unwrapped from
                            // CommonPojo.
                            listener.onSuccess(result.getData());
                        } else {
                            Log.v("tempa", "response body is null");
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetGroupEnableResult>> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 获取群数量
     */
    public void getGroupCount(final GetGroupCountListener listener) {
        // Same shape as getGroupEnable. There are no argument checks, so the listener must be
        // non-null. Only a 200 reaches the listener, and any other status produces no callback.
        Retrofit retrofit = RetrofitFactory.create(true);
        GroupService groupSvr = retrofit.create(GroupService.class);
        Call<CommonPojo<GetGroupCountResult>> call = groupSvr.getGroupCount();
        call.enqueue(new Callback<CommonPojo<GetGroupCountResult>>() {
            @Override
            public void onResponse(Call<CommonPojo<GetGroupCountResult>> call, Response<CommonPojo<GetGroupCountResult>> response) {
                Log.v("tempa", "getGroupCount response code = " + response.code());
                // There is no default branch, so a non-200 response is logged above and otherwise
                // ignored.
                switch (response.code()) {
                    case 200: {
                        if (response.body() != null) {
                            CommonPojo<GetGroupCountResult> result = response.body();
                            // The listener receives the GetGroupCountResult unwrapped from
                            // CommonPojo.
                            listener.onSuccess(result.getData());
                        } else {
                            Log.v("tempa", "response body is null");
                            listener.onError(1, "响应体为空");
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonPojo<GetGroupCountResult>> call, Throwable t) {
                listener.onError(404, "网络连接失败");
            }
        });
    }

    /**
     * 获取群图片信息
     */
    public void getGroupFaceInfoById(String groupId, final GetGroupFaceInfoByIdListener listener) {
        // Requires a non-empty group id and a listener. Of the responses, only a 200 reaches the
        // listener.
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // groupId goes to the service unchanged; the emptiness check above is the only
            // validation.
            Call<CommonPojo<GetGroupFaceInfoResult>> call = groupSvr.getGroupFaceInfoById(groupId);
            call.enqueue(new Callback<CommonPojo<GetGroupFaceInfoResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetGroupFaceInfoResult>> call, Response<CommonPojo<GetGroupFaceInfoResult>> response) {
                    Log.v("tempa", "getGroupFaceInfoById res code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetGroupFaceInfoResult> result = response.body();
                                // The listener receives the GetGroupFaceInfoResult unwrapped from
                                // CommonPojo.
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<GetGroupFaceInfoResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 保存群图片的 meta
     */
    public void saveGroupFaceMeta(String groupId, SaveGroupFaceMetaRequest data, final SaveGroupFaceMetaListener listener) {
        // Group id, data and listener are all required. Only a 200 response is reported, and call
        // failures give 404.
        if (!TextUtils.isEmpty(groupId) && data != null && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // data is wrapped in CommonPojo like every other request body in this class, with
            // groupId as a separate argument.
            Call<CommonPojo<SaveGroupFaceMetaResult>> call = groupSvr.saveGroupFaceMeta(groupId, new CommonPojo<SaveGroupFaceMetaRequest>(data));
            call.enqueue(new Callback<CommonPojo<SaveGroupFaceMetaResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<SaveGroupFaceMetaResult>> call, Response<CommonPojo<SaveGroupFaceMetaResult>> response) {
                    Log.v("tempa", "saveGroupFaceMeta res code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<SaveGroupFaceMetaResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonPojo<SaveGroupFaceMetaResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 上传群图片
     */
    public void uploadGroupFace(String groupId, String faceId, String filePath, final UploadGroupFaceListener listener) {
        // Uploads the image at filePath as the face of group groupId under faceId. All four
        // arguments are required, so if any string is empty or the listener is null the method
        // returns with no callback.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(filePath) && listener != null) {
            File file = new File(filePath);
            // A missing file, or one longer than Integer.MAX_VALUE bytes, skips the upload. The
            // size limit follows from holding the whole file in one byte array, whose length is an
            // int. In that case only an error line is logged and the listener is not called.
            if (file.exists() && file.length() <= Integer.MAX_VALUE) {
                // These entries go to the service call as a map next to the body. The size entry
                // is the byte count as decimal text, e.g. a 2048-byte file gives "2048", and the
                // range entry is the fixed text "0".
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/octet-stream");
                map.put("x-wocloud-file-size", "" + file.length());
                map.put("Content-Range", "0");

                // The whole file is held in memory at once, e.g. a 5 MB image allocates a 5 MB
                // array before the request is sent.
                byte buf[] = new byte[(int) file.length()];
                try {

                    // Opened read-only by absolute path. The file is closed only on the path where
                    // the read completes without throwing.
                    RandomAccessFile rafile = new RandomAccessFile(file.getAbsolutePath(), "r");
                    rafile.read(buf, 0, (int) file.length());
                    rafile.close();
                } catch (Exception e) {
                    // A read failure is logged and reported, and nothing is uploaded.
                    Log.v("tempa", "读取文件错误 = " + e.getMessage());
                    e.printStackTrace();
                    listener.onError(1, "读取文件错误");
                    return;
                }

                // The body's media type matches the Content-Type entry placed in the map above.
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buf);

                Retrofit retrofit = RetrofitFactory.create(true);
                GroupService groupSvr = retrofit.create(GroupService.class);
                // The map, both ids and the body are passed together. The request is built only
                // after the file has been read successfully, so a read error never reaches the
                // network.
                Call<ResponseBody> call = groupSvr.uploadGroupFace(map, groupId, faceId, body);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.v("tempa", "uploadGroupFace onResponse code = " + response.code());
                        switch (response.code()) {
                            // Only 204 reaches onSuccess. Every other status is reported through
                            // onError.
                            case 204: {
                                listener.onSuccess();
                                break;
                            }
                            default: {
                                ResponseBody errBody = response.errorBody();
                                if (errBody != null) {
                                    try {
                                        String str = errBody.string();
                                        listener.onError(400, str);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listener.onError(1, "服务未知错误");
                                    }
                                } else {
                                    listener.onError(1, "服务未知错误");
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onError(404, "网络连接失败");
                    }
                });
            } else {
                Log.e("tempa", "uploadUserFace 文件过大");
            }
        }
    }

    /**
     * 获取群的所有成员信息
     */
    public void getGroupAllMemberInfo(String groupId, final GetGroupAllMemberListener listener) {
        // Fetches every member of groupId. A non-empty id and a listener are required. A 200
        // delivers GetGroupAllMemberResult; other statuses follow the 400 mapping, with no
        // callback when the error body is missing or unreadable.
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<CommonPojo<GetGroupAllMemberResult>> call = groupSvr.getGroupAllMemberInfo(groupId);
            call.enqueue(new Callback<CommonPojo<GetGroupAllMemberResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetGroupAllMemberResult>> call, Response<CommonPojo<GetGroupAllMemberResult>> response) {
                    Log.v("tempa", "getGroupAllMemberInfo onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetGroupAllMemberResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<GetGroupAllMemberResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Receives getGroupAllMemberInfo results; onError gets 1, 400 or 404.
     */
    public interface GetGroupAllMemberListener {
        void onSuccess(GetGroupAllMemberResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * 删除群的所有成员
     */
    public void deleteGroupAllMemeber(String groupId, final DeleteGroupAllMemberListener listener) {
        // Success is 204 only. Any other status produces no callback; a call failure gives 404.
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // Only the group id is sent. The service method name is kept exactly as the service
            // declares it.
            Call<ResponseBody> call = groupSvr.deleteGroupAllMemeber(groupId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "deleteGroupAllMemeber onResponse code = " + response.code());
                    switch (response.code()) {
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 通过二维码加入群
     */
    public void joinGroupByQR(String groupsid, String membersid, String syncdeviceid, final JoinGroupByQRListener listener) {
        // Joins group groupsid using the values passed in. Only groupsid and the listener are
        // checked, so membersid and syncdeviceid are passed through even when empty or null.
        if (!TextUtils.isEmpty(groupsid) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<ResponseBody> call = groupSvr.joinGroupByQR(groupsid, membersid, syncdeviceid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "joinGroupByQR onResponse code = " + response.code());
                    switch (response.code()) {
                        // Success is 204 only. Other statuses become onError(400, body text), and
                        // there is no callback when the error body is missing or unreadable.
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * 按成员 id 删除群成员
     */
    public void deleteMemberById(String groupsid, String membersid, final DeleteGroupListener listener) {
        // Removes one member from a group. Neither id is checked, only the listener. It shares
        // DeleteGroupListener with deleteGroup and, like it, passes false to
        // RetrofitFactory.create.
        if (listener != null) {
            Retrofit retrofit = RetrofitFactory.create(false);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<ResponseBody> call = groupSvr.deleteMemberById(groupsid, membersid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "deleteMemberById response code = " + response.code());
                    switch (response.code()) {
                        // Only 204 is success; the error handling matches deleteGroup.
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Lists the files of groupId. A non-empty id and a listener are required. A 200 delivers
     * GetAllFileByGroupIdResult; other statuses follow the 400 mapping.
     */
    public void getAllFileByGroupId(String groupId, final GetAllFileByGroupIdListener listener) {
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<CommonPojo<GetAllFileByGroupIdResult>> call = groupSvr.getAllFileByGroupId(groupId);
            call.enqueue(new Callback<CommonPojo<GetAllFileByGroupIdResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Response<CommonPojo<GetAllFileByGroupIdResult>> response) {
                    Log.v("tempa", "getAllFileByGroupId onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFileByGroupIdResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Shares the given items into groupId. Only the id and the listener are checked; ids goes into
     * CreateGroupShareRequest as given, even if null or empty.
     */
    public void createGroupShare(String groupId, List<String> ids, final CreateGroupShareListener listener) {
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The response is parsed as GetAllFileByGroupIdResult, the same type returned by
            // getAllFileByGroupId and getGroupFileByIds.
            Call<CommonPojo<GetAllFileByGroupIdResult>> call = groupSvr.createGroupShare(groupId, new CommonPojo<CreateGroupShareRequest>(new CreateGroupShareRequest(ids)));
            call.enqueue(new Callback<CommonPojo<GetAllFileByGroupIdResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Response<CommonPojo<GetAllFileByGroupIdResult>> response) {
                    Log.v("tempa", "createGroupShare onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFileByGroupIdResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Removes shares from groupId. ids here are Long values, while createGroupShare takes strings;
     * they go into DeleteGroupShareRequest unchecked.
     */
    public void deleteGroupShare(String groupId, List<Long> ids, final DeleteGroupShareListener listener) {
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<ResponseBody> call = groupSvr.deleteGroupShare(groupId, new CommonPojo<DeleteGroupShareRequest>(new DeleteGroupShareRequest(ids)));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("tempa", "deleteGroupShare response code = " + response.code());
                    switch (response.code()) {
                        // Success is 204 only, with no payload. Other statuses become onError(400,
                        // body text), and there is no callback when the error body is missing or
                        // unreadable.
                        case 204: {
                            listener.onSuccess();
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Only the listener is checked, so groupid, folderid and shareid are all passed through as
     * given, null included.
     */
    public void dumpGroupShare(String groupid, Long folderid, List<Long> shareid, final DumpGroupShareListener listener) {
        if (listener != null) {
            // The initial capacity of 0 is only a starting size; the map grows when the entry
            // below is added.
            Map<String, String> map = new HashMap<>(0);
            // The map always carries the single fixed entry type = "204", whatever the caller
            // passes.
            map.put("type", "204");
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // DumpGroupShareRequest takes the share ids first and the folder id second, the
            // reverse of this method's parameter order.
            Call<CommonPojo<DumpGroupShareResult>> call = groupSvr.dumpGroupShare(groupid, map, new CommonPojo<DumpGroupShareRequest>(new DumpGroupShareRequest(shareid, folderid)));
            call.enqueue(new Callback<CommonPojo<DumpGroupShareResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<DumpGroupShareResult>> call, Response<CommonPojo<DumpGroupShareResult>> response) {
                    Log.v("tempa", "dumpGroupShare onResponse code = " + response.code());
                    switch (response.code()) {
                        // On a 200 the listener gets DumpGroupShareResult; other statuses follow
                        // the 400 mapping.
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<DumpGroupShareResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<DumpGroupShareResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Asks for group changes since the given value. since must be non-empty; groupid and type are
     * not checked.
     */
    public void quickSync(String groupid, String since, String type, final QuickSyncListener listener) {
        if (!TextUtils.isEmpty(since) && listener != null) {
            // The two entries go to the service call as a map. A null type is still stored,
            // because HashMap accepts null values.
            Map<String, String> map = new HashMap<>();
            map.put("since", since);
            map.put("type", type);

            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService svr = retrofit.create(GroupService.class);
            Call<CommonPojo<QuickSyncResult>> call = svr.quickSync(groupid, map);
            call.enqueue(new Callback<CommonPojo<QuickSyncResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<QuickSyncResult>> call, Response<CommonPojo<QuickSyncResult>> response) {
                    Log.v("tempa", "Group quickSync onResponse code = " + response.code());

                    switch (response.code()) {
                        // On a 200 the listener gets QuickSyncResult; other statuses become
                        // onError(400, body text), with no callback when the error body is missing
                        // or unreadable.
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<QuickSyncResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<QuickSyncResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Fetches specific files of groupId by id. Only the id and the listener are checked; ids goes
     * into GetGroupFileByIdsRequest as given.
     */
    public void getGroupFileByIds(String groupId, List<Long> ids, final GetGroupFileByIdsListener listener) {
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            // The extra parentheses around ids have no effect; the list is passed unchanged into
            // the request object.
            Call<CommonPojo<GetAllFileByGroupIdResult>> call = groupSvr.getGroupFileByIds(groupId, new CommonPojo<GetGroupFileByIdsRequest>(new GetGroupFileByIdsRequest((ids))));
            call.enqueue(new Callback<CommonPojo<GetAllFileByGroupIdResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Response<CommonPojo<GetAllFileByGroupIdResult>> response) {
                    Log.v("tempa", "getGroupFileByIds onResponse code = " + response.code());
                    switch (response.code()) {
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetAllFileByGroupIdResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<GetAllFileByGroupIdResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Fetches selected members of groupId, sending their ids as a single comma-separated string
     * rather than a request body. ids must be non-null, because isEmpty is called on it.
     */
    public void getGroupMemberByIds(String groupId, List<Long> ids, final GetGroupMemberByIdsListener listener) {
        if (!TextUtils.isEmpty(groupId) && listener != null) {
            // An empty ids list leaves this as an empty string, so the service is called with no
            // member ids in it.
            String memberids = "";
            if (!ids.isEmpty()) {
                // List.toString gives "[3, 7, 12]" for ids 3, 7 and 12; removing the spaces and
                // both brackets leaves "3,7,12".
                memberids = ids.toString().replace(" ", "").replace("[", "").replace("]", "");
            }

            Retrofit retrofit = RetrofitFactory.create(true);
            GroupService groupSvr = retrofit.create(GroupService.class);
            Call<CommonPojo<GetGroupAllMemberResult>> call = groupSvr.getGroupMemberByIds(groupId, memberids);
            call.enqueue(new Callback<CommonPojo<GetGroupAllMemberResult>>() {
                @Override
                public void onResponse(Call<CommonPojo<GetGroupAllMemberResult>> call, Response<CommonPojo<GetGroupAllMemberResult>> response) {
                    Log.v("tempa", "getGroupMemberByIds onResponse code = " + response.code());
                    switch (response.code()) {
                        // On a 200 the listener gets the same GetGroupAllMemberResult type that
                        // getGroupAllMemberInfo returns.
                        case 200: {
                            if (response.body() != null) {
                                CommonPojo<GetGroupAllMemberResult> result = response.body();
                                listener.onSuccess(result.getData());
                            } else {
                                listener.onError(1, "响应体为空");
                            }
                            break;
                        }
                        default: {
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
                }

                @Override
                public void onFailure(Call<CommonPojo<GetGroupAllMemberResult>> call, Throwable t) {
                    listener.onError(404, "网络连接失败");
                }
            });
        }
    }

    /**
     * Receives quickSync results. onError can get 1 (200 with no body), 400 (error body text) or
     * 404 (transport failure).
     */
    public interface QuickSyncListener {
        void onSuccess(QuickSyncResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Receives dumpGroupShare results; onError gets 1, 400 or 404, with the same meanings as for
     * quickSync.
     */
    public interface DumpGroupShareListener {
        void onSuccess(DumpGroupShareResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by deleteGroupShare; onSuccess follows a 204, and onError gets 400 or 404.
     */
    public interface DeleteGroupShareListener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Used by createGroupShare; onSuccess receives the payload of a 200, and onError gets 1, 400
     * or 404.
     */
    public interface CreateGroupShareListener {
        void onSuccess(GetAllFileByGroupIdResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by getAllFileByGroupId; onError gets 1, 400 or 404.
     */
    public interface GetAllFileByGroupIdListener {
        void onSuccess(GetAllFileByGroupIdResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Shared by deleteGroup and deleteMemberById; onSuccess follows a 204, and onError gets 400 or
     * 404.
     */
    public interface DeleteGroupListener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Used by joinGroupByQR; onSuccess follows a 204, and onError gets 400 or 404.
     */
    public interface JoinGroupByQRListener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for deleteGroupAllMemeber. onError is called only for a call failure.
     */
    public interface DeleteGroupAllMemberListener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for uploadGroupFace. onError reports file read, HTTP and call failures.
     */
    public interface UploadGroupFaceListener {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for saveGroupFaceMeta. Only onSuccess, code 1 and code 404 are ever delivered.
     */
    public interface SaveGroupFaceMetaListener {
        void onSuccess(SaveGroupFaceMetaResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for getGroupFaceInfoById. Only onSuccess, code 1 and code 404 are ever delivered.
     */
    public interface GetGroupFaceInfoByIdListener {
        void onSuccess(GetGroupFaceInfoResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for getGroupCount. Only onSuccess, code 1 and code 404 are ever delivered.
     */
    public interface GetGroupCountListener {
        void onSuccess(GetGroupCountResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Callback for getGroupEnable. Only onSuccess, code 1 and code 404 are ever delivered.
     */
    public interface GetGroupEnableListener {
        void onSuccess(GetGroupEnableResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by updateGroup; the payload type is the same CreateGroupResult used when creating a
     * group.
     */
    public interface UpdateGroupListener {
        void onSuccess(CreateGroupResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by deleteGroupMember. onSuccess receives the payload of a 200, or null after a 204;
     * onError gets 1, 400 or 404.
     */
    public interface DeleteGroupMemberListener {
        void onSuccess(DeleteGroupMemberResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by createGroup; onError gets 1, 400 or 404.
     */
    public interface CreateGroupListener {
        void onSuccess(CreateGroupResult result);

        void onError(int errorCode, String msg);
    }

    /**
     * Used by addGroupMembers. Here errorCode is the real HTTP status, or 1 when the error body is
     * missing or unreadable, or 404 on transport failure. headMsg carries the error body text or a
     * fixed message.
     */
    public interface AddGroupIdsMemberLinstener {
        void onSuccess();

        void onError(int errorCode, String headMsg);
    }

    /**
     * Shared by getGroups and getGroupsById; onError gets 1, 400 or 404, and headMsg holds the
     * error body text or a fixed message.
     */
    public interface GetGroupsListener {
        void onSuccess(GetGroupsResult result);

        void onError(int errorCode, String headMsg);
    }

    /**
     * Used by getGroupFileByIds; onError gets 1, 400 or 404.
     */
    public interface GetGroupFileByIdsListener {
        void onSuccess(GetAllFileByGroupIdResult result);

        void onError(int errorCode, String headMsg);
    }

    /**
     * Used by getGroupMemberByIds; onError gets 1, 400 or 404.
     */
    public interface GetGroupMemberByIdsListener {
        void onSuccess(GetGroupAllMemberResult result);

        void onError(int errorCode, String headMsg);
    }

}
