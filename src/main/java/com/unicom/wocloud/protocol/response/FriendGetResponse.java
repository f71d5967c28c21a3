/*
 * Converts data.groupfriends into FriendBean records of type "wocloud_friend". Each record gets an
 * uppercase pinyin of its display name and a FrdFaceBean whose thumbnail, preview and raw URLs are
 * the media server URL joined to the server's relative paths. The friend list is replaced on each
 * call, and the base decoding is not called. responsetime is read only when groupfriends is
 * present; otherwise responseTime keeps its previous value, which starts at 0.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.FrdFaceBean;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取好友列表返回对象；
 * 
 * 
 */
public class FriendGetResponse extends Response {
	
	/** 微盘通讯录好友 信息 */
	private List<FriendBean> friendList;
	
	/** 响应时间毫秒数 */
	private long responseTime;
	
	public void decoding(JSONObject jsonObject) {

		friendList = new ArrayList<FriendBean>();

		JSONObject jo = null;
		try {
			
			jo = jsonObject.getJSONObject("data");
			// Defaulting to "" keeps the joined URLs from starting with "null" when the server
			// omits mediaserverurl.
			String mediaServerUrl = "";
			if (jo.has("mediaserverurl")) {
				mediaServerUrl = jo.getString("mediaserverurl");
				if (mediaServerUrl == null) {
					mediaServerUrl = "";
				}
			}
			
			if (jo.has("groupfriends")) {
				
				JSONArray jsonArray = jo.getJSONArray("groupfriends");

				for (int i = 0; i < jsonArray.length(); i++) {

					FriendBean frdBean = new FriendBean();

					JSONObject object = jsonArray.getJSONObject(i);

					// id and username are required; one of them missing in any friend ends the
					// parse, keeping only the friends added before it. The other keys may be
					// missing and then read as "".
					String id = object.getString("id");
					String nickname = optString(object, "nickname");
					String username = object.getString("username");
					String aliasname = optString(object, "aliasname");
					String mail = optString(object, "mail");
					String mobile = optString(object, "mobile");

					String province = optString(object, "province");
					String city = optString(object, "city");

					frdBean.setFrdId(id);
					frdBean.setNick(nickname);
					frdBean.setFrdName(username);
					frdBean.setAlias(aliasname);
					frdBean.setEmail(mail);
					frdBean.setMobile(mobile);
					frdBean.setProvince(province);
					frdBean.setCity(city);
					frdBean.setType("wocloud_friend");

					// 处理昵称的拼音
					String nick = WoCloudUtils.getDisplayName(frdBean);
					// The display name comes from WoCloudUtils and may be null, in which case no
					// pinyin is set.
					if (nick != null) {
						String pinyin = WoCloudUtils.getPinYin(nick);
						frdBean.setPinyin(pinyin.toUpperCase());
					}

					// 头像信息
					FrdFaceBean frdFaceBean = new FrdFaceBean();
					frdFaceBean.setFrdId(id);
					frdFaceBean.setMediaServerUrl(mediaServerUrl);
					// A friend without a face key still gets a FrdFaceBean, holding only its id
					// and the media server URL.
					if (object.has("face")) {
						// 当face为空时，jsonobject表示为：{"face":[]} 所以，这里需要添加这个判断
						Object obj = object.get("face");
						if (obj instanceof JSONObject) {
							JSONObject faceObj = object
									.getJSONObject("face");
							if (faceObj != null) {
								// These values are read and discarded; a missing one reads as "".
								optString(faceObj, "date");
								optString(faceObj, "deviceid");
								optString(faceObj, "name");
								optString(faceObj, "size");
								// The face id is required. A face object without it ends the
								// parse, and this friend is not added.
								String faceid = faceObj.getString("id");
								
								frdFaceBean.setFaceId(faceid);

								if (faceObj.has("thumbnails")) {

									JSONArray thumbnailsArray = faceObj
											.getJSONArray("thumbnails");
									for (int k = 0; k < thumbnailsArray
											.length(); k++) {
										JSONObject thumbnails = thumbnailsArray
												.getJSONObject(k);
										String thumbsize = thumbnails
												.getString("size");
										String thumburl = thumbnails
												.getString("url");

										// Blank thumbnail URLs are skipped. A size starting with
										// "40" fills the small thumbnail and sets type 1, and one
										// starting with "100" fills the big thumbnail and sets
										// type 2.
										if (thumburl != null
												&& !thumburl.trim().equals("")) {

											if (thumbsize.startsWith("40")) {
												frdFaceBean
														.setFrdFaceType("1");
												frdFaceBean
														.setSmallThumbnail(mediaServerUrl
																+ thumburl);
											}
											if (thumbsize.startsWith("100")) {
												frdFaceBean
														.setFrdFaceType("2");
												frdFaceBean
														.setBigThumbnail(mediaServerUrl
																+ thumburl);
											}
										}
									}
								}

								String uploadStatus = optString(faceObj,
										"uploadStatus");
								frdFaceBean.setUploadStatus(uploadStatus);
								String url = optString(faceObj, "url");
								String viewurl = optString(faceObj,
										"viewurl");
								// This runs after the thumbnails, so the face type ends as 3 when
								// viewurl is non-empty and as 4 otherwise, replacing 1 or 2.
								if (!"".equals(viewurl)) {
									frdFaceBean
											.setFrdFaceType("3");
								} else {
									frdFaceBean
											.setFrdFaceType("4");
								}
								// With an empty viewurl the preview URL is just the media server
								// URL, for example "S/" alone.
								frdFaceBean.setPreviewUrl(mediaServerUrl
										+ viewurl);
								frdFaceBean
										.setRawUrl(mediaServerUrl + url);
							}
						}
					}

					frdBean.setFrdFace(frdFaceBean);

					friendList.add(frdBean);
				}
				
				/** 响应时间毫秒数 */
				responseTime = jsonObject.getLong("responsetime");
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** The value of a key that may be missing, "" when it is. */
	private static String optString(JSONObject object, String key) throws JSONException {
		return object.has(key) ? object.getString(key) : "";
	}

	public List<FriendBean> getDataList() {
		return friendList;
	}

	public void setDataList(List<FriendBean> dataList) {
		this.friendList = dataList;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

}
