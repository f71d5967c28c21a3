/*
 * Declares the group endpoints as a Retrofit interface. Retrofit turns each method into an HTTP
 * request resolved against its base URL. Each method returns an unexecuted Call, which the caller
 * runs once with execute or enqueue. Request bodies other than the face upload travel inside
 * CommonPojo. Methods typed Call<ResponseBody> hand back the raw, unconverted body, which the
 * caller must close. The interface holds no state, so calls can be issued in any order.
 */
package com.evberia.wocloud.android.lib.services;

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

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GroupService {

    @POST("groups")
    Call<CommonPojo<CreateGroupResult>> createGroup(@Body CommonPojo<CreateGroupRequest> request);

    /**
     * Selects groups through a POST body rather than the URL, and yields the same GetGroupsResult
     * type as getGroups.
     */
    @POST("groups/details")
    Call<CommonPojo<GetGroupsResult>> getGroupsById(@Body CommonPojo<GetGroupsRequest> request);

    @GET("groups")
    Call<CommonPojo<GetGroupsResult>> getGroups();

    /**
     * Retrofit percent-encodes groupsId before substituting it into {groupsid}. The reply reuses
     * CreateGroupResult.
     */
    @PUT("groups/{groupsid}")
    Call<CommonPojo<CreateGroupResult>> updateGroup(@Path("groupsid") String groupsId,
                                                    @Body CommonPojo<UpdateGroupRequest> commonPojo);

    /**
     * Returns the raw body, so the caller judges success from the HTTP status.
     */
    @DELETE("groups/{groupsid}")
    Call<ResponseBody> deleteGroup(@Path("groupsid") String groupsId);

    /**
     * Each entry in the map becomes a request header. A null map, or a null key or value in it,
     * makes Retrofit throw.
     */
    @POST("groups/{groupsid}/members")
    Call<ResponseBody> addGroupMembers(@HeaderMap Map<String, String> accessToken,
                                       @Path("groupsid") String groupsId,
                                       @Body CommonPojo<AddGroupsIdMembersRequest> addMembersRequest);

    /**
     * POST without a body: the ids travel in the path and deviceId goes as syncdeviceid, which
     * Retrofit leaves out when deviceId is null.
     */
    @POST("groups/{groupsid}/members/{membersid}")
    Call<ResponseBody> joinGroupByQR(@Path("groupsid") String groupsId
            , @Path("membersid") String memberId
            , @Query("syncdeviceid") String deviceId
    );

    @GET("groups/{groupsid}/members")
    Call<CommonPojo<GetGroupAllMemberResult>> getGroupAllMemberInfo(@Path("groupsid") String groupsId);

    /**
     * memberIds is sent as one id query parameter, changed only by Retrofit's encoding.
     */
    @GET("groups/{groupsid}/members/details")
    Call<CommonPojo<GetGroupAllMemberResult>> getGroupMemberByIds(@Path("groupsid") String groupsId, @Query("id") String memberIds);

    /**
     * Targets the whole members collection, whereas deleteMemberById appends one member id to the
     * same path.
     */
    @DELETE("groups/{groupsid}/members")
    Call<ResponseBody> deleteGroupAllMemeber(@Path("groupsid") String groupsId);

    @DELETE("groups/{groupsid}/members/{membersid}")
    Call<ResponseBody> deleteMemberById(@Path("groupsid") String groupsId,
                                        @Path("membersid") String membersId);

    /**
     * The reply shares the file-list type of getAllFileByGroupId.
     */
    @POST("groups/{groupsid}/files")
    Call<CommonPojo<GetAllFileByGroupIdResult>> createGroupShare(@Path("groupsid") String groupsId,
                                                                 @Body CommonPojo<CreateGroupShareRequest> commonPojo);

    @GET("groups/{groupsid}/files")
    Call<CommonPojo<GetAllFileByGroupIdResult>> getAllFileByGroupId(@Path("groupsid") String groupsId);

    @POST("groups/{groupsid}/files/details")
    Call<CommonPojo<GetAllFileByGroupIdResult>> getGroupFileByIds(@Path("groupsid") String groupsId,
                                                                  @Body CommonPojo<GetGroupFileByIdsRequest> commonPojo);

    @HTTP(method = "DELETE", hasBody = true, path = "groups/{groupsid}/members/mult")
    Call<CommonPojo<DeleteGroupMemberResult>> deleteGroupMember(@Path("groupsid") String groupsId,
                                                                @Body CommonPojo<DeleteGroupMemberFileRequest> commonPojo);

    /**
     * Uses the same DELETE-with-body technique, aimed at the group's files collection.
     */
    @HTTP(method = "DELETE", hasBody = true, path = "groups/{groupsid}/files")
    Call<ResponseBody> deleteGroupShare(@Path("groupsid") String groupsId,
                                        @Body CommonPojo<DeleteGroupShareRequest> commonPojo);

    /**
     * The RequestBody is sent unchanged, so the caller sets its media type. The path starts with
     * upload/ instead of groups/, and the map entries become headers.
     */
    @PUT("upload/groups/{groupsid}/faces/{facesid}")
    Call<ResponseBody> uploadGroupFace(@HeaderMap Map<String, String> accessToken,
                                       @Path("groupsid") String groupsId,
                                       @Path("facesid") String facesId,
                                       @Body RequestBody body);

    /**
     * Arguments come in the order path id, header map, body, unlike addGroupMembers, which takes
     * the header map first.
     */
    @POST("groups/{groupsid}/files/dump")
    Call<CommonPojo<DumpGroupShareResult>> dumpGroupShare(@Path("groupsid") String groupsId
            , @HeaderMap Map<String, String> accessToken
            , @Body CommonPojo<DumpGroupShareRequest> addMembersRequest);

    @GET("groups/enable")
    Call<CommonPojo<GetGroupEnableResult>> getGroupEnable();

    @GET("groups/counts")
    Call<CommonPojo<GetGroupCountResult>> getGroupCount();

    /**
     * encoded = true inserts groupId without percent-encoding, so the caller must pass an
     * already-encoded id. A slash in it would add a path segment.
     */
    @GET("groups/{groupsid}/faces")
    Call<CommonPojo<GetGroupFaceInfoResult>> getGroupFaceInfoById(
            @Path(value = "groupsid", encoded = true) String groupId
    );

    /**
     * Follows the same unencoded path rule as getGroupFaceInfoById.
     */
    @POST("groups/{groupsid}/faces")
    Call<CommonPojo<SaveGroupFaceMetaResult>> saveGroupFaceMeta(
            @Path(value = "groupsid", encoded = true) String groupId,
            @Body CommonPojo<SaveGroupFaceMetaRequest> saveGroupFaceMetaRequest
    );

    /**
     * Map entries are appended as query parameters, not headers, and the path begins with group/.
     */
    @GET("group/{groupid}/sync")
    Call<CommonPojo<QuickSyncResult>> quickSync(@Path("groupid") String id, @QueryMap Map<String, String> accessToken);

}
