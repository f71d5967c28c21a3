/*
 * Synchronises the signed-in user's group-share list from the server into the local group-share
 * DAO, and also performs three one-off group calls: renaming a group, listing a group's friends
 * and creating a media share. getGroupShare logs in and then runs getGroupShareNet. That method
 * does a quick change-based sync when a per-user time cursor is stored in the cloud config, and a
 * full paged download when it is not. Every server reply goes through jsonError, which reports
 * null or "error" replies to the engine. All calls share one WoCloudSapiSyncHandler, which is
 * built with the credentials AppInitializer holds at construction time.
 */
package com.unicom.wocloud.manage;

import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.DateUtil;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.GroupShareBean;
import com.unicom.wocloud.protocol.request.FriendChangeDetailRequest;
import com.unicom.wocloud.protocol.request.GetFriendInGroupRequest;
import com.unicom.wocloud.protocol.request.GroupRenameRequest;
import com.unicom.wocloud.protocol.request.GroupShareChangeDetailRequest;
import com.unicom.wocloud.protocol.request.GroupShareGetChangeRequest;
import com.unicom.wocloud.protocol.request.GroupShareGetRequest;
import com.unicom.wocloud.protocol.request.MediaCreatShareRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.response.FriendGetResponse;
import com.unicom.wocloud.protocol.response.GetFriendInGroupResponse;
import com.unicom.wocloud.protocol.response.GroupShareChangeResponse;
import com.unicom.wocloud.protocol.response.GroupShareGetResponse;
import com.unicom.wocloud.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupBusiness {
	/**
	 * Used only by getFriendInGroup to allow one re-login retry after an unauthorized reply;
	 * nothing here sets it back to false.
	 */
	boolean islogin = false;
	private Engine engine;
	private Controller controller;
	private WoCloudSapiSyncHandler woCloudSapiSyncHandler;

	public GroupBusiness(Engine pEngine) {
		// Username and password are read once here, so later changes in AppInitializer do not
		// reach this handler.
		woCloudSapiSyncHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP,
				AppInitializer.username, AppInitializer.password, null);
		engine = pEngine;
		controller = Controller.getInstance();
	}

	/**
	 * 获取用户群组空间列表
	 */
	public synchronized void getGroupShare(int activityFlag) {
		// This local variable shadows the islogin field, which stays untouched here.
		boolean islogin;
		try {
			islogin = login();
			if (islogin) {
				getGroupShareNet(activityFlag);
			} else {
				controller.getLock().setPullGroupShare(false);
				engine.end();
			}
		} catch (Exception e) {
			engine.noticeException("获取群组共享数据失败", activityFlag);
			e.printStackTrace();
		} finally {
			controller.getLock().setPullGroupShare(false);
			engine.getGroupShareSuccess();
			engine.end();
		}

	}

	/**
	 * Chooses the sync mode from the stored cursor and calls notifyGroupSpace at the end whether
	 * the sync worked or not. Exceptions other than the three caught types propagate to
	 * getGroupShare.
	 */
	public void getGroupShareNet(int activityFlag) {
		String form = engine.getCloudConfig().getGroupShareTime(
				AppInitializer.userId);
		// A non-empty cursor selects the quick sync. An empty one falls through to the full paged
		// sync below.
		if (!form.equals("") && form.length() != 0) {
			try {
				if (App.ISDEUG) {
					Log.i("xxc", "getGroupShareNet 3");
				}
				Log.d("quickSync", "GroupBusiness getGroupShareNet 快同步 form = " + form);
				GroupShareGetChangeRequest groupSharegchRequest = new GroupShareGetChangeRequest();
				groupSharegchRequest.setFrom(form);
				groupSharegchRequest.encoding();
				JSONObject groupSharegetChangeResponse = woCloudSapiSyncHandler
						.request(groupSharegchRequest);

				if (App.ISDEUG) {
					Log.i("xxc",
							"share 快同步 changeResponse.toString()=>"
									+ groupSharegetChangeResponse.toString());
				}
				if (App.ISDEUG) {
					Log.i("xxc",
							"share 快同步 (changeResponse==null)=>"
									+ (groupSharegetChangeResponse == null));
				}

				// The last argument only tags the call site in jsonError's debug log.
				if (!jsonError(groupSharegetChangeResponse, activityFlag, 2)) {
					if (App.ISDEUG) {
						Log.i("xxc", "share 快同步 "
								+ "tag");
					}
					GroupShareChangeResponse groupSharegetChangeDetailResponse = new GroupShareChangeResponse();
					groupSharegetChangeDetailResponse
							.decoding(groupSharegetChangeResponse);
					
					if (App.ISDEUG) {
						Log.i("xxc", "share 快同步 "
								+ "tag2");
					}
					JSONArray add = groupSharegetChangeDetailResponse.getAdded();
					JSONArray update = groupSharegetChangeDetailResponse
							.getUpdated();
					JSONArray delete = groupSharegetChangeDetailResponse
							.getDeleted();
					// Records whether the add-details request failed, so that the update branch
					// does not move the cursor past additions that were never stored.
					boolean addFailed = false;
					// The change reply carries only ids, so added entries need a second detail
					// request before they can be inserted.
					if (add != null && add.length() > 0) {
						GroupShareChangeDetailRequest friendchanggetdeRequest = new GroupShareChangeDetailRequest();
						friendchanggetdeRequest.setIds(add);
						friendchanggetdeRequest.encoding();
						JSONObject getdeResponse = woCloudSapiSyncHandler
								.request(friendchanggetdeRequest);
						addFailed = jsonError(getdeResponse, activityFlag, 3);
						if (!addFailed) {
							GroupShareGetResponse friendchangeResponse = new GroupShareGetResponse();
							friendchangeResponse.decoding(getdeResponse);
							if (App.ISDEUG) {
								Log.i("xxc",
										"share 快同步 response.getmDataList().size()=>"
												+ friendchangeResponse
														.getmDataList().size());
							}
							for (GroupShareBean friend : friendchangeResponse
									.getmDataList()) {
								engine.getGroupShareDao()
										.insertGroupShare(friend);
							}

							// The cursor becomes the server's response time formatted as UTC, not
							// the device clock.
							String utzTime = DateUtil
									.formatDateTimeUTC(friendchangeResponse
											.getResponseTime());
							engine.getCloudConfig().saveGroupShareTime(
									AppInitializer.userId, utzTime);
							if (App.ISDEUG) {
								Log.i("xxc", " add = " + add + " tuzTime = "
										+ utzTime
										+ " response.getmDataList sz = "
										+ friendchangeResponse.getmDataList()
												.size());
							}
						}
					}
					if (update != null && update.length() > 0) {

						// Updated entries take the same two-step path as additions, but they
						// overwrite existing rows instead of inserting.
						GroupShareChangeDetailRequest friendchanggetdeRequest = new GroupShareChangeDetailRequest();
						friendchanggetdeRequest.setIds(update);
						friendchanggetdeRequest.encoding();
						JSONObject getdeResponse = woCloudSapiSyncHandler
								.request(friendchanggetdeRequest);
						if (!jsonError(getdeResponse, activityFlag, 4)) {
							GroupShareGetResponse friendchangeResponse = new GroupShareGetResponse();
							friendchangeResponse.decoding(getdeResponse);
							for (GroupShareBean friend : friendchangeResponse
									.getmDataList()) {
								engine.getGroupShareDao().updateGroupShare(
										friend);
							}
							// This overwrites the time saved by the add branch unless the add request
							// failed, so when both succeed the cursor ends at the update response's time.
							String utzTime = DateUtil
									.formatDateTimeUTC(friendchangeResponse
											.getResponseTime());
							if (!addFailed) {
								engine.getCloudConfig().saveGroupShareTime(
										AppInitializer.userId, utzTime);
							}
							Log.d("groupSpace", " update = " + update
									+ " tuzTime = " + utzTime
									+ " response.getmDataList sz = "
									+ friendchangeResponse.getmDataList()
											.size());
						}
					}

					// Deleted entries arrive as plain id strings and are removed locally without
					// another request. This branch does not touch the cursor.
					if (delete != null && delete.length() > 0) {
						int length = delete.length();
						for (int j = 0; j < length; j++) {
							String id = delete.getString(j);
							engine.getGroupShareDao().deleteGroupShare(id);
						}
						Log.e("groupSpace", " delete = " + delete);
					}
				}

			} catch (NotSupportedCallException e) {
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, form);
				Log.e("groupSpace", "NotSupportedCallException from = " + form);
				e.printStackTrace();
			
			} catch (JSONException e) {
				
				Log.e("groupSpace", "JSONException from = " + form);
				
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, form);
				
				e.printStackTrace();
			}catch (IOException e) {
				Log.e("groupSpace", "IOException from = " + form);
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, form);
				e.printStackTrace();
			}

		} else {
			
			Log.i("quickSync", "GroupBusiness getGroupShareNet 慢同步 form = " + form);
			// 慢同步
			int limit = 50;
			int offset = 0;
			boolean tag = false;
			try {
				do {
					GroupShareGetRequest groupSharegetRequest = new GroupShareGetRequest();
					groupSharegetRequest.setLimit(limit);
					groupSharegetRequest.setOffset(offset);
					groupSharegetRequest.encoding();
					JSONObject groupSharegetResponse = woCloudSapiSyncHandler
							.request(groupSharegetRequest);
					if (App.ISDEUG) {
						Log.i("xxc",
								"share 慢同步 groupShareResponse.toString()=>"
										+ groupSharegetResponse.toString());
					}

					if (!jsonError(groupSharegetResponse, activityFlag, 1)) {
						GroupShareGetResponse groupShareResponse = new GroupShareGetResponse();
						groupShareResponse.decoding(groupSharegetResponse);
						List<GroupShareBean> dataList = groupShareResponse
								.getmDataList();
						int sz = dataList.size();
						for (GroupShareBean groupshare : dataList) {
							engine.getGroupShareDao().insertGroupShare(
									groupshare);
						}

						// 判断是否需要二次请求
						if (sz == limit) {
							// The offset moves on only after a full page, so the next request
							// starts right after the rows just inserted.
							offset += limit;
						}
						if (sz < limit) {
							tag = true;
						}
						String utzTime = DateUtil
								.formatDateTimeUTC(groupShareResponse
										.getResponseTime());
						// Saved only after the last page, so if a later page fails the next run
						// repeats the full sync.
						if (tag) {
							engine.getCloudConfig().saveGroupShareTime(
									AppInitializer.userId, utzTime);
						}
					} else {
						// On a server error or null response the loop stops and no new cursor
						// is saved.
						tag = true;
					}

				} while (!tag);
			} catch (NotSupportedCallException e) {
				// Clearing the cursor makes the next run start the full download from offset 0
				// again.
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, "");
				e.printStackTrace();
			} catch (JSONException e) {
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, "");
				e.printStackTrace();
			}catch (IOException e) {
				engine.getCloudConfig().saveGroupShareTime(
						AppInitializer.userId, "");
				e.printStackTrace();
			}
		}
		engine.notifyGroupSpace("同步数据结束");
	}

	/**
	 * Parses the given time, subtracts one from the day of the month and returns it formatted as
	 * UTC.
	 */
	public String before_day(String date_a) {
		Calendar cl = DateUtil.parseDateTime(date_a);
		cl.set(Calendar.DATE, (cl.get(Calendar.DATE) - 1));
		date_a = DateUtil.formatDateTimeUTC(cl);
		return date_a;
	}

	public void groupRename(Request request, int activityFlag) {
		// The caller must pass a GroupRenameRequest, or this cast throws before login is tried.
		GroupRenameRequest groupRenameRequest = (GroupRenameRequest) request;
		boolean login = login();
		if (!login) {
			// When login fails, the failure is reported and no rename request is sent.
			engine.groupRenameSuc("修改失败", activityFlag);
		} else {

			String result = null;
			try {
				JSONObject groupRenameResponse = woCloudSapiSyncHandler
						.request(groupRenameRequest);
				if (groupRenameResponse != null) {

					if (!jsonError(groupRenameResponse, activityFlag, 5)) {
						result = "修改成功";
					} else {
						result = "修改失败";
					}
				} else {
					result = "修改失败";
				}

			} catch (Exception e) {
				result = "修改失败";
				e.printStackTrace();
			} finally {
				// After a successful login, exactly one result message reaches the engine, whether
				// the call succeeded, returned an error, returned null or threw.
				engine.groupRenameSuc(result, activityFlag);
			}
		}

	}

	/**
	 * Does not log in first. It fetches the friend ids of a group, then fetches those friends'
	 * details with the group id attached. An unauthorized reply triggers at most one
	 * login-and-retry.
	 */
	public void getFriendInGroup(Request request, int activityFlag) {
		try {
			JSONObject listJson = woCloudSapiSyncHandler.request(request);
			if (!jsonError(listJson, activityFlag, 6)) {
				GetFriendInGroupResponse response = new GetFriendInGroupResponse();
				response.decoding(listJson);
				JSONArray ids = response.getFriendsId();
				if (ids != null && ids.length() > 0) {
					FriendChangeDetailRequest getdeRequest = new FriendChangeDetailRequest();
					getdeRequest.setIds(ids);
					// This cast is reached only when ids were returned, and it requires the
					// incoming request to be a GetFriendInGroupRequest.
					GetFriendInGroupRequest groupRequest = (GetFriendInGroupRequest)request;
					getdeRequest.setGroupId(groupRequest.getGroupId());
					getdeRequest.encoding();
					
					JSONObject getdeResponseJson = woCloudSapiSyncHandler
							.request(getdeRequest);
					// If the detail reply fails, jsonError has already reported it and no success
					// callback is made.
					if (!jsonError(getdeResponseJson, activityFlag, 7)) {
						FriendGetResponse getdeResponse = new FriendGetResponse();
						getdeResponse.decoding(getdeResponseJson);
						engine.getFriendInGroupSuccess(
								getdeResponse.getDataList(), activityFlag);
					}
				} else {
					// An empty or missing id list is reported as success with an empty list,
					// without a detail request.
					engine.getFriendInGroupSuccess(new ArrayList<>(),
							activityFlag);
				}

			}

		} catch (NotSupportedCallException e) {
			e.printStackTrace();
			if (App.ISDEUG) {
				Log.i("xxc", "NotSupportedCallException");
			}
			engine.noticeException("服务器端无返回数据", activityFlag);
		} catch (NotAuthorizedCallException e) {
			// The first unauthorized reply finds islogin false and goes to the else branch. Any
			// later one, including one from the retry, clears the pull-friend lock, ends the
			// engine and reports the error.
			if (islogin) {

				controller.getLock().setPullFriend(false);
				engine.end();
				e.printStackTrace();
				if (App.ISDEUG) {
					Log.i("xxc", "NotAuthorizedCallException");
				}
				engine.noticeException("服务器端无返回数据", activityFlag);
			} else {
				boolean login = login();
				if (!islogin && login) {
					if (App.ISDEUG) {
						Log.i("xxc", "NotAuthorizedCallException login=>"
								+ login);
					}
					// Set before the recursive call, so an unauthorized reply during the retry
					// cannot start another retry.
					islogin = true;
					getFriendInGroup(request, activityFlag);
				}
				islogin = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (App.ISDEUG) {
				Log.i("xxc", "JSONException");
			}
			engine.noticeException("服务器端无返回数据", activityFlag);
		} catch (IOException e) {
			e.printStackTrace();
			if (App.ISDEUG) {
				Log.i("xxc", "IOException");
			}
			engine.noticeException("服务器端无返回数据", activityFlag);
		}

	}

	/**
	 * Returns false when the handler throws SapiException or returns -1, -2 or -3; any other value
	 * counts as success. engine.end is called only for the three error codes, because the
	 * exception path returns early.
	 */
	private boolean login() {
		boolean result = true;
		long login = 0L;
		try {
			login = woCloudSapiSyncHandler
					.login(AppInitializer.deviceId);
		} catch (SapiException e) {
			e.printStackTrace();
			return false;
		}
		if (App.ISDEUG) {
			Log.i("xxc", "登录返回的值System.out.println(是 ---->" + login);
		}

		if (login == -1L) {
			result = false;
		} else if (login == -2L) {
			result = false;
		} else if (login == -3L) {
			result = false;
		}
		if (!result) {
			engine.end();
		}
		return result;
	}

	/**
	 * Returns true when the reply is unusable: null, or carrying an "error" key. If that error
	 * object has no readable message, true is still returned but nothing is reported. Only a reply
	 * without "error" yields false.
	 */
	public boolean jsonError(JSONObject response, int activityFlag, int i) {
		boolean result = true;
		if (response == null) {
			if (App.ISDEUG) {
				Log.i("xxc", "jsonError i=>" + i);
			}
			engine.noticeException("服务器端无返回数据", activityFlag);
		} else if (response.has("error")) {
			JSONObject errorObject;
			try {
				errorObject = response.getJSONObject("error");
				String errorMsg = errorObject.getString("message");
				engine.noticeException("服务器返回错误：" + errorMsg, activityFlag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}

	public void mediaCreateShare(Request request, int activityFlag) {
		// The caller must pass a MediaCreatShareRequest, or this cast throws before login.
		MediaCreatShareRequest mediaCreatShareRequest = (MediaCreatShareRequest) request;
		boolean login = login();
		if (!login) {
			engine.mediaCreateShareResult(false,"没有登录，添加失败!",activityFlag);
		} else {
			JSONObject response = null;
			boolean flag = false;
			String msg ="";
			try {
				response = woCloudSapiSyncHandler.request(mediaCreatShareRequest);
				if (response != null) {
					if (!jsonError(response, activityFlag, 8)) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			} finally {
				// The message is the raw reply JSON whenever a reply arrived, on success and on
				// server error alike. It stays empty when the request threw or returned null.
				if( null != response){
					msg = response.toString();
				}
				engine.mediaCreateShareResult(flag,msg,activityFlag);
			}
		}

	}
}
