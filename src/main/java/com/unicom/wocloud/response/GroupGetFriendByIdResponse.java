/*
 * Parses a reply that lists group friends into GroupFriend records. Each record carries a
 * GroupFriendFace whose thumbnail, preview and raw URLs are prefixed with the media server URL.
 * There is no error-reply check first, so a missing data object throws and leaves the list empty.
 * Each friend gets type wocloud_friend, the current user's id and, when a display name exists, an
 * upper-cased pinyin. The response time is read only after the whole friends array parses, so a
 * failure or a missing groupfriends key leaves it at 0.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.database.entity.GroupFriend;
import com.unicom.wocloud.obj.group.GroupFriendFace;
import com.unicom.wocloud.utils.ToolsUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupGetFriendByIdResponse extends BaseResponse  {

	/**
	 * Starts as an empty list, so a failed parse still returns a list holding any friends parsed
	 * before the failure.
	 */
	private List<GroupFriend> friends = new ArrayList<GroupFriend>();
	private long responseTime;

	public GroupGetFriendByIdResponse(JSONObject jsonObject) {
		super();
		try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String mediaServerUrl = "";
			// Without mediaserverurl the prefix stays empty, so the face URLs below are just the
			// bare paths from the reply.
			if (dataObject.has("mediaserverurl")) {
				mediaServerUrl = dataObject.getString("mediaserverurl");
				if (mediaServerUrl == null) {
					mediaServerUrl = "";
				}
			}
			
			if (dataObject.has("groupfriends")) {
				JSONArray friendsArray = dataObject.getJSONArray("groupfriends");
				for (int i = 0; i < friendsArray.length(); i ++) {
					GroupFriend friend = new GroupFriend();
					JSONObject friendObject = friendsArray.getJSONObject(i);
					String id = friendObject.getString("id");
					String nickname = friendObject.optString("nickname");
					String username = friendObject.getString("username");
					// id and username are required; one of them missing stops parsing, and friends
					// parsed earlier stay in the list. The other keys may be missing and then read
					// as "".
					String aliasname = friendObject.optString("aliasname");
					String mail = friendObject.optString("mail");
					String mobile = friendObject.optString("mobile");
					String province = friendObject.optString("province");
					String city = friendObject.optString("city");
					String creationdate = friendObject.optString("creationdate");
					String date = friendObject.optString("date");
					String echostatus = friendObject.optString("echostatus");
					friend.setId(id);
					friend.setNickname(nickname);
					friend.setUsername(username);
					friend.setAliasname(aliasname);
					friend.setMail(mail);
					friend.setMobile(mobile);
					friend.setProvince(province);
					friend.setCity(city);
					friend.setDate(date);
					friend.setCreationdate(creationdate);
					friend.setEchostatus(echostatus);
					friend.setType("wocloud_friend");
					friend.setUserid(String.valueOf(AppInitializer.getUserId()));
					String displayName = ToolsUtils.getDisplayName(friend);
					// Pinyin is set only when ToolsUtils returns a display name, and it is stored
					// upper-cased.
					if (displayName != null) {
						String pinyin = ToolsUtils.getPinYin(displayName);
						friend.setPinyin(pinyin.toUpperCase());
					}
					GroupFriendFace faceBean = new GroupFriendFace();
					faceBean.setFrdId(id);
					faceBean.setMediaServerUrl(mediaServerUrl);
					if (friendObject.has("face")) {
						Object object = friendObject.get("face");
						// A face value that is not a JSON object, such as plain text or JSON null,
						// is ignored, and the face bean keeps only the friend id and media server
						// URL.
						if (object instanceof JSONObject) {
							JSONObject faceObject = friendObject.getJSONObject("face");
							if (faceObject != null) {
								// A face object without an id throws and ends the whole parse, and
								// this friend is not added, because the add comes after the face
								// is built.
								String faceId = faceObject.getString("id");
								faceBean.setFaceId(faceId);
								if(faceObject.has("thumbnails")){
									JSONArray thumbnailsArray = faceObject.getJSONArray("thumbnails");
									for (int k = 0; k < thumbnailsArray.length(); k ++) {
										JSONObject thumbnailsObject =   thumbnailsArray.getJSONObject(k);
										String size = thumbnailsObject.getString("size");
										String url = thumbnailsObject.getString("url");
										if(url!=null&&!url.trim().equals("")){
											// Sizes are matched by prefix. One starting with 40
											// fills the small thumbnail, and one starting with 100
											// fills the big one. For example, size 100x100 with
											// url /a/b gives a big thumbnail of mediaServerUrl +
											// /a/b. Blank urls are skipped. The face types 1 and 2
											// set here are always replaced below.
											if(size.startsWith("40")){
												faceBean.setFrdFaceType("1");
												faceBean.setSmallThumbnail(mediaServerUrl+url);
											}
											if(size.startsWith("100")){
												faceBean.setFrdFaceType("2");
												faceBean.setBigThumbnail(mediaServerUrl+url);
											}
										}							
									}
								}
								String uploadStatus = faceObject.optString("uploadStatus");
								faceBean.setUploadStatus(uploadStatus);
								String faceurl = faceObject.optString("url");
								String viewrul = faceObject.optString("viewurl");
								// The face type ends as 3 when viewurl is present and non-empty,
								// and as 4 otherwise. The preview and raw URLs are always set, so
								// with no viewurl the preview is just the media server URL.
								if(!"".equals(viewrul)){
									faceBean.setFrdFaceType("3");
								
								}else{
									faceBean.setFrdFaceType("4");

								}
								faceBean.setPreviewUrl(mediaServerUrl+viewrul);
								faceBean.setRawUrl(mediaServerUrl+faceurl);
							}
						}
					}
					friend.setFriendFace(faceBean);
					friends.add(friend);
				}	
				this.responseTime = jsonObject.getLong("responsetime");
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<GroupFriend> getFriends() {
		return friends;
	}
	public void setFriends(List<GroupFriend> friends) {
		this.friends = friends;
	}
	public long getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

}
