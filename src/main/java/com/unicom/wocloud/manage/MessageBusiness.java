/*
 * Synchronises three kinds of cloud messages (shared, SNS and system) into the local database, and
 * also handles friend-request and shared-file calls, all through the inherited request handler and
 * the engine. Each kind keeps a per-user sync time in the cloud config. When that time is empty,
 * getMessage pages through the full list. Otherwise getMessageChange fetches the changes since
 * that time and getMessageChangeDetail applies the added, updated and deleted ids. Public entry
 * points wrap the work in handlerLogin and handlerLogout, and the three synchronized pull methods
 * clear their controller lock flag on every path, so later pulls are not blocked.
 */
package com.unicom.wocloud.manage;

import android.content.Context;
import android.util.Log;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.util.DateUtil;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.protocol.request.FriendAcceptRequest;
import com.unicom.wocloud.protocol.request.FriendRejectRequest;
import com.unicom.wocloud.protocol.request.MessageDeleteRequest;
import com.unicom.wocloud.protocol.request.MessageGetChangeDetailRequest;
import com.unicom.wocloud.protocol.request.MessageGetChangeRequest;
import com.unicom.wocloud.protocol.request.MessageGetRequest;
import com.unicom.wocloud.protocol.request.MessageShareFileGetRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.SnsFriendDetailRequest;
import com.unicom.wocloud.protocol.response.FriendGetResponse;
import com.unicom.wocloud.protocol.response.MediaChangeResponse;
import com.unicom.wocloud.protocol.response.MediaGetResponse;
import com.unicom.wocloud.protocol.response.MessageGetResponse;

import java.io.IOException;
import java.util.List;

public class MessageBusiness extends BusinessBase {
	/**
	 * The singular names are sent as the request type and compared to pick which sync time to read
	 * or save. The plural names are set as the response type when a message list is decoded, so
	 * each kind uses one of each.
	 */
	private static final String SYSTEMMSG = "systemmsg";
	private static final String SYSTEMMSGS = "systemmsgs";
	private static final String SNSMSG = "snsmsg";
	private static final String SNSMSGS = "snsmsgs";
	private static final String SHAREEDMSG = "sharedmsg";
	private static final String SHAREEDMSGS = "sharedmsgs";
	/**
	 * Kept only to pass to mEngine.sendRequest when share-file requests are queued.
	 */
	private Context context;

	public MessageBusiness(Engine mEngine, Context context) {
		super(mEngine);
		this.context = context;
	}

	/**
	 * Sends the delete and reports the boolean result to the engine. On any of the caught failures
	 * no result callback is made, and handlerLogout runs both in the catch and after it.
	 */
	public void deleteMessage(final Request pRequest, final int activityFlag) {
		handlerLogin(activityFlag);

		try {
			boolean _Result = mSapiHandler.deleteRequest(pRequest);
			mEngine.deleteMessageSuc(_Result);
		} catch (NotSupportedCallException e) {
			e.printStackTrace();
			handlerLogout();
		} catch (JSONException e) {
			e.printStackTrace();
			handlerLogout();
		} catch (IOException e) {
			e.printStackTrace();
			handlerLogout();
		}
		handlerLogout();
	}

	/**
	 * Only prints the response; nothing is stored or reported to the engine.
	 */
	public void viewMessage(final Request pRequest, final int activityFlag) {
		handlerLogin(activityFlag);
		try {

			JSONObject responseObject = mSapiHandler.request(pRequest);
			if (responseObject != null) {
				System.out.println("查看消息返回的结果==" + responseObject.toString());
			}
		} catch (NotSupportedCallException e) {
			e.printStackTrace();
			handlerLogout();
		} catch (NotAuthorizedCallException e) {
			e.printStackTrace();
			handlerLogout();
		} catch (JSONException e) {
			e.printStackTrace();
			handlerLogout();
		} catch (IOException e) {
			e.printStackTrace();
			handlerLogout();
		}
		handlerLogout();
	}

	/**
	 * 获取所有消息
	 */
	public synchronized void getAllMessage(int activityFlag) {
		// If login fails the pull-message flag is still cleared, otherwise the controller would
		// keep treating a pull as running.
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			controller.getLock().setPullMessage(false);
			handlerLogout();
			return;
		}
		try {
			// Shared and SNS messages are skipped while their own pull flag is set, since
			// getShareMessages or getSNSMessages may be fetching them already. System messages
			// have no such flag and are always fetched.
			if (!controller.getLock().isPullShareMsg())
				getSharedMessage(false, activityFlag);
			if (!controller.getLock().isPullSNSMsg())
				getSNSMessage(false, activityFlag);
			getSystemMessage(false, activityFlag);
		} catch (Exception e) {
		} finally {
			// Runs whether or not a step threw. Exceptions are swallowed above, so after a partial
			// sync the flag is still cleared and getMessageSuc is still called.
			controller.getLock().setPullMessage(false);
			mEngine.getMessageSuc();
			handlerLogout();
		}
	}

	/**
	 * Same pattern as getAllMessage, but for shared messages only and clearing the share pull
	 * flag.
	 */
	public synchronized void getShareMessages(boolean isPush, int activityFlag) {
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			controller.getLock().setPullShareMsg(false);
			handlerLogout();
			return;
		}
		try {
			getSharedMessage(isPush, activityFlag);
		} catch (Exception e) {
		} finally {
			controller.getLock().setPullShareMsg(false);
			mEngine.getMessageSuc();
			handlerLogout();
		}
	}

	/**
	 * Same pattern as getShareMessages, but for SNS messages and the SNS pull flag.
	 */
	public synchronized void getSNSMessages(boolean isPush, int activityFlag) {
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			controller.getLock().setPullSNSMsg(false);
			handlerLogout();
			return;
		}
		try {
			getSNSMessage(isPush, activityFlag);
		} catch (Exception e) {
		} finally {
			controller.getLock().setPullSNSMsg(false);
			mEngine.getMessageSuc();
			handlerLogout();
		}
	}

	public void getSharedMessage(boolean isPush, int activityFlag) {
		// An empty stored time means either no sync has finished yet or a failed full fetch has
		// reset it, so the full paged fetch is used. Any other value starts the change-based sync
		// from that time.
		String form = mEngine.getCloudConfig().getSharedMsgTime(AppInitializer.userId);

		if (form.equals("") || form.length() == 0) {
			getMessage(SHAREEDMSG, SHAREEDMSGS, activityFlag);
			Log.i("quickSync", "getSharedMessage 慢同步 form = " + form);
		} else {
			Log.d("quickSync", "getSharedMessage 快同步 form = " + form);
			// getMessageChange saves the new sync time before the details below are applied.
			MediaChangeResponse mediaChangeResponse = getMessageChange(SHAREEDMSG, SHAREEDMSG, form, activityFlag);
			getMessageChangeDetail(mediaChangeResponse, SHAREEDMSG, SHAREEDMSGS, isPush, activityFlag);
		}
	}

	/**
	 * Same slow or quick choice as getSharedMessage, keyed on the SNS sync time.
	 */
	public void getSNSMessage(boolean isPush, int activityFlag) {
		String form = mEngine.getCloudConfig().getSnsMsgTime(AppInitializer.userId);

		if (form.equals("") || form.length() == 0) {
			getMessage(SNSMSG, SNSMSGS, activityFlag);
			Log.i("quickSync", "getSNSMessage 慢同步 form = " + form);

		} else {
			Log.d("quickSync", "getSNSMessage 快同步 form = " + form);
			MediaChangeResponse mediaChangeResponse = getMessageChange(SNSMSG, SNSMSG, form, activityFlag);
			getMessageChangeDetail(mediaChangeResponse, SNSMSG, SNSMSGS, isPush, activityFlag);
		}
	}

	/**
	 * Same slow or quick choice as getSharedMessage, keyed on the system sync time.
	 */
	public void getSystemMessage(boolean isPush, int activityFlag) {
		String form = mEngine.getCloudConfig().getSystemMsgTime(AppInitializer.userId);

		if (form.equals("") || form.length() == 0) {
			getMessage(SYSTEMMSG, SYSTEMMSGS, activityFlag);
			Log.i("quickSync", "getSystemMessage 慢同步 form = " + form);

		} else {
			Log.d("quickSync", "getSystemMessage 快同步 form = " + form);
			MediaChangeResponse mediaChangeResponse = getMessageChange(SYSTEMMSG, SYSTEMMSG, form, activityFlag);
			getMessageChangeDetail(mediaChangeResponse, SYSTEMMSG, SYSTEMMSGS, isPush, activityFlag);
		}
	}

	/**
	 * Push-triggered variant: no controller lock flag is touched, and getMessageSuc is left to the
	 * fetch methods it reaches.
	 */
	public void getPushSharedMessage(boolean isPush, int activityFlag) {
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			handlerLogout();
			return;
		}
		getSharedMessage(isPush, activityFlag);
		handlerLogout();
	}

	public void getPushSnsMessage(boolean isPush, int activityFlag) {
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			handlerLogout();
			return;
		}

		getSNSMessage(isPush, activityFlag);
		handlerLogout();
	}

	public void getPushSystemMessage(boolean isPush, int activityFlag) {
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			handlerLogout();
			return;
		}

		getSystemMessage(isPush, activityFlag);
		handlerLogout();
	}

	/**
	 * Full fetch in pages of 100 starting at offset 0. A page of exactly 100 advances the offset;
	 * a shorter page, a null list, a null response or an error response ends the loop. For 250
	 * messages the offsets are 0, 100 and 200, and the last page of 50 stops it. For exactly 200,
	 * a third request at offset 200 returns an empty page and stops.
	 */
	public void getMessage(String pRequestType, String pRespType, int acitvityFlag) {
		try {
			boolean hasMore = true;
			int offset = 0;
			do {
				MessageGetRequest req = new MessageGetRequest();
				req.setType(pRequestType);
				req.setLimit(100);
				req.setOffset(offset);
				req.encoding();
				JSONObject responJson = mSapiHandler.request(req);
				if (responJson != null) {
					if (!jsonError(responJson, acitvityFlag)) {
						MessageGetResponse resp = new MessageGetResponse();
						resp.setType(pRespType);
						resp.decoding(responJson);
						if (resp.getMsglist() != null) {
							for (MessageBean _Message : resp.getMsglist()) {
								if (mEngine.getDbAdapter().isExitsMessage(_Message.getId()))
									mEngine.getDbAdapter().insertMessage(_Message);
							}
							// Called after each stored page, not once at the end.
							mEngine.getMessageSuc();

							if (resp.getMsglist().size() == 100)
								offset += resp.getMsglist().size();
							if (resp.getMsglist().size() < 100)
								hasMore = false;
						} else {
							hasMore = false;
						}

						// Every page's response time is saved as the sync point. After the last
						// page the stored time is no longer empty, so the next sync of this kind
						// takes the change-based path.
						if (pRequestType.equals(SHAREEDMSG)) {
							String utzTime = DateUtil.formatDateTimeUTC(resp.getResponseTime());

							mEngine.getCloudConfig().saveSharedMsgTime(AppInitializer.userId, utzTime);

							// Each file id gets its own share-file request carrying this page's
							// message-id and friend-name maps with fromShare set. These are the
							// fields getShareFileDetail reads to link returned files back to
							// messages.
							for (Integer _Id : resp.getFileIdList()) {
								MessageShareFileGetRequest _FileRequest = new MessageShareFileGetRequest();
								JSONArray _MediaIdList = new JSONArray();
								_MediaIdList.put(_Id);
								_FileRequest.setIds(_MediaIdList);
								_FileRequest.setFriendNameMap(resp.getFriendNameMap());
								_FileRequest.encoding();
								_FileRequest.setMsgIdMap(resp.getMsgIdMap());
								_FileRequest.setFromShare(true);
								mEngine.sendRequest(context, _FileRequest, 134, acitvityFlag);
							}
						} else if (pRequestType.equals(SNSMSG)) {
							String utzTime = DateUtil.formatDateTimeUTC(resp.getResponseTime());
							mEngine.getCloudConfig().saveSnsMsgTime(AppInitializer.userId, utzTime);
						} else if (pRequestType.equals(SYSTEMMSG)) {
							String utzTime = DateUtil.formatDateTimeUTC(resp.getResponseTime());
							mEngine.getCloudConfig().saveSystemMsgTime(AppInitializer.userId, utzTime);
						}
					} else {
						hasMore = false;
					}
				} else {
					hasMore = false;
				}
			} while (hasMore);

		} catch (Exception ex) {
			// Any failure clears the stored time for this kind. The next sync then restarts with a
			// full fetch from offset 0 instead of resuming after a partial page.
			handlerLogout();
			if (pRequestType.equals(SHAREEDMSG)) {
				mEngine.getCloudConfig().saveSharedMsgTime(AppInitializer.userId, "");
			} else if (pRequestType.equals(SNSMSG)) {
				mEngine.getCloudConfig().saveSnsMsgTime(AppInitializer.userId, "");
			} else if (pRequestType.equals(SYSTEMMSG)) {
				mEngine.getCloudConfig().saveSystemMsgTime(AppInitializer.userId, "");
			}
			ex.printStackTrace();
		}
	}

	/**
	 * 获取消息变化的item
	 */
	public MediaChangeResponse getMessageChange(String pRequestType, String pRespType, String form, int activityFlag) {
		// Returned even when the call fails or the response is an error, so callers always get a
		// non-null object.
		MediaChangeResponse mediaChangeResponse = new MediaChangeResponse();

		try {
			MessageGetChangeRequest getChangeRequest = new MessageGetChangeRequest();
			getChangeRequest.setType(pRequestType);
			getChangeRequest.setFrom(form);
			getChangeRequest.encoding();
			JSONObject job = mSapiHandler.request(getChangeRequest);

			if (job != null) {
				if (!jsonError(job, activityFlag)) {
					// pRespType is compared against the singular constants, which is why the
					// callers pass the singular name for it. The server timestamp of the change
					// set becomes the next sync point.
					if (pRespType.equals(SHAREEDMSG)) {
						mediaChangeResponse.setMediaType(SHAREEDMSG);
						mediaChangeResponse.decoding(job);
						String utzTime = DateUtil.formatDateTimeUTC(mediaChangeResponse.getTimeStamp());
						mEngine.getCloudConfig().saveSharedMsgTime(AppInitializer.userId, utzTime);
					} else if (pRespType.equals(SNSMSG)) {
						mediaChangeResponse.setMediaType(SNSMSG);
						mediaChangeResponse.decoding(job);

						String utzTime = DateUtil.formatDateTimeUTC(mediaChangeResponse.getTimeStamp());
						mEngine.getCloudConfig().saveSnsMsgTime(AppInitializer.userId, utzTime);
					} else if (pRespType.equals(SYSTEMMSG)) {
						mediaChangeResponse.setMediaType(SYSTEMMSG);
						mediaChangeResponse.decoding(job);

						String utzTime = DateUtil.formatDateTimeUTC(mediaChangeResponse.getTimeStamp());
						mEngine.getCloudConfig().saveSystemMsgTime(AppInitializer.userId, utzTime);
					}
				}
			}
		} catch (Exception e) {
			handlerLogout();
			e.printStackTrace();
		}

		return mediaChangeResponse;
	}

	/**
	 * Applies a change set in order. Added ids are fetched, stored and their shared files
	 * requested; updated ids are fetched and re-inserted; deleted ids are removed locally.
	 * Everything is in one try block, so one exception skips all the remaining steps.
	 */
	public void getMessageChangeDetail(MediaChangeResponse pMediaChangeResponse, String pRequestType, String pRespType,
			boolean isPush, int activityFlag) {
		try {

			// 把change里面对应的added items放到数据库中
			if (pMediaChangeResponse.getAdded() != null) {
				MessageGetChangeDetailRequest _ListRequest = new MessageGetChangeDetailRequest();
				_ListRequest.setType(pRequestType);
				_ListRequest.setIds(pMediaChangeResponse.getAdded());
				_ListRequest.encoding();
				JSONObject _JobObject = mSapiHandler.request(_ListRequest);

				if (_JobObject != null) {
					if (!jsonError(_JobObject, activityFlag)) {
						MessageGetResponse _ListResponse = new MessageGetResponse();
						_ListResponse.setType(pRespType);
						_ListResponse.decoding(_JobObject);

						for (MessageBean _Message : _ListResponse.getMsglist()) {
							if (mEngine.getDbAdapter().isExitsMessage(_Message.getId()))
								mEngine.getDbAdapter().insertMessage(_Message);
						}
						// Unlike getMessage, all file ids of the change set go into a single
						// share-file request.
						MessageShareFileGetRequest _FileRequest = new MessageShareFileGetRequest();
						JSONArray _MediaIdList = new JSONArray();
						for (Integer _Id : _ListResponse.getFileIdList()) {
							_MediaIdList.put(_Id);
						}
						_FileRequest.setFriendNameMap(_ListResponse.getFriendNameMap());
						_FileRequest.setIds(_MediaIdList);
						_FileRequest.encoding();
						_FileRequest.setMsgIdMap(_ListResponse.getMsgIdMap());
						_FileRequest.setFromShare(true);
						mEngine.sendRequest(context, _FileRequest, 134, activityFlag);
						mEngine.getMessageSuc();

						// After the local store, the raw detail JSON is also handed to the engine.
						mEngine.getMsgChangeDetail(_JobObject);
					}
				}
			}

			// 更新message
			if (pMediaChangeResponse.getUpdated() != null) {
				MessageGetChangeDetailRequest _ListRequest = new MessageGetChangeDetailRequest();
				_ListRequest.setType(pRequestType);
				_ListRequest.setIds(pMediaChangeResponse.getUpdated());
				_ListRequest.encoding();
				JSONObject _JobObject = mSapiHandler.request(_ListRequest);

				if (_JobObject != null) {
					if (!jsonError(_JobObject, activityFlag)) {
						MessageGetResponse _ListResponse = new MessageGetResponse();
						_ListResponse.setType(pRespType);
						_ListResponse.decoding(_JobObject);

						for (MessageBean _Message : _ListResponse.getMsglist()) {
							// Updated messages are written without the existence check used for
							// added ones.
							mEngine.getDbAdapter().insertMessage(_Message);
						}

						mEngine.getMessageSuc();
					}
				}
			}

			// 把change对应的deleted ids从数据库删除
			if (pMediaChangeResponse.getDeleted() != null) {
				// Ids are read as strings from the JSON array and deleted one at a time.
				for (int i = 0; i < pMediaChangeResponse.getDeleted().length(); i++) {
					String _StringId = pMediaChangeResponse.getDeleted().getString(i);
					mEngine.getDbAdapter().deleteMessage(_StringId);
				}
			}
		} catch (Exception e) {
			handlerLogout();
			e.printStackTrace();
		}
	}

	/**
	 * 接受添加好友请求
	 * 
	 * @param request
	 */
	public void acceptFriend(Request request, int activityFlag) {
		// The cast happens before login, so a request of any other type throws ClassCastException
		// out of this method.
		FriendAcceptRequest _Request = (FriendAcceptRequest) request;
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			handlerLogout();
			mEngine.noticeException("操作失败", activityFlag);
			return;
		}
		JSONObject responseJson;
		try {
			responseJson = mSapiHandler.request(request);
			if (responseJson != null) {
				if (!jsonError(responseJson, activityFlag)) {
					// After a successful accept, the friend's details are fetched by the request's
					// source and the first entry is stored. If that entry is null, the friend
					// object carried by the request is stored instead.
					SnsFriendDetailRequest _FriendDetailRequest = new SnsFriendDetailRequest();
					_FriendDetailRequest.setFromSource(_Request.getFromSource());
					_FriendDetailRequest.encoding();
					JSONObject _FriendResponse = mSapiHandler.request(_FriendDetailRequest);
					if (!jsonError(_FriendResponse, activityFlag)) {
						FriendGetResponse friendResponse = new FriendGetResponse();
						friendResponse.decoding(_FriendResponse);
						FriendBean _Frined = friendResponse.getDataList().get(0);
						if (_Frined != null) {
							mEngine.getFriendDAO().addFriend(_Frined);
						} else {
							if (_Request.getFriend() != null)
								mEngine.getFriendDAO().addFriend(_Request.getFriend());
						}

					}
					// Runs whenever the accept itself succeeded, even if the detail lookup
					// returned an error.
					deleteOneAllRequestMessage(_Request.getFromSource());
					mEngine.acceptFriendResult("已同意添加好友");
				} else {
					mEngine.noticeException("操作失败", activityFlag);
				}
			} else {
				mEngine.noticeException("操作失败", activityFlag);
			}
		} catch (Exception e) {
			mEngine.noticeException("操作失败", activityFlag);
			handlerLogout();
			e.printStackTrace();
		}
		handlerLogout();
	}

	/**
	 * Collects the local message ids from this source and asks the server to delete them as SNS
	 * messages. They are deleted locally only when the server reports success, so a failed call
	 * leaves the local messages in place.
	 */
	private void deleteOneAllRequestMessage(String pFormSource) {
		List<String> _MessageIDList = mEngine.getDbAdapter().getMessageIDByFormSource(pFormSource);
		MessageDeleteRequest _MessageRequest = new MessageDeleteRequest();
		_MessageRequest.setType(SNSMSG);
		JSONArray _MessageIDArray = new JSONArray();
		for (int i = 0; i < _MessageIDList.size(); i++)
			_MessageIDArray.put(_MessageIDList.get(i));
		_MessageRequest.setIds(_MessageIDArray);
		_MessageRequest.encoding();
		try {
			boolean result = mSapiHandler.deleteRequest(_MessageRequest);
			if (result)
				mEngine.getDbAdapter().deleteMessageByFormAndCategore(pFormSource);
		} catch (Exception ex) {
			ex.printStackTrace();
			handlerLogout();
		}

	}

	/**
	 * 拒绝添加好友请求
	 * 
	 * @param request
	 */
	public void rejectFriend(Request request, int activityFlag) {
		// Results are reported as text. A null response gives a different message from an error
		// response or an exception.
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			mEngine.rejectFriendResult("操作失败");
			handlerLogout();
			return;
		}
		JSONObject responseJson;
		try {
			responseJson = mSapiHandler.request(request);
			if (responseJson != null) {
				if (!jsonError(responseJson, activityFlag)) {
					deleteOneAllRequestMessage(((FriendRejectRequest) request).getFromSource());
					mEngine.rejectFriendResult("已拒绝添加好友");
				} else {
					mEngine.rejectFriendResult("操作失败");
				}
			} else {
				mEngine.rejectFriendResult("请求错误");
			}
		} catch (Exception e) {
			mEngine.rejectFriendResult("操作失败");
			handlerLogout();
			e.printStackTrace();
		}
		handlerLogout();
	}

	/**
	 * 获取好友详细信息
	 * 
	 * @param request
	 */
	public void getSNSFriendDetail(Request request, int activityFlag) {
		// The engine's getFriendDetail receives the first decoded friend on success and null on
		// each failure path, including failed login.
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			mEngine.getFriendDetail(null);
			handlerLogout();
			return;
		}
		JSONObject responseJson;
		try {
			responseJson = mSapiHandler.request(request);
			if (responseJson != null) {
				if (!jsonError(responseJson, activityFlag)) {
					FriendGetResponse friendResponse = new FriendGetResponse();
					friendResponse.decoding(responseJson);
					FriendBean _Friend = friendResponse.getDataList().get(0);
					mEngine.getFriendDetail(_Friend);
				} else {
					mEngine.getFriendDetail(null);
				}
			} else {
				mEngine.getFriendDetail(null);
			}
		} catch (Exception e) {
			mEngine.getFriendDetail(null);
			handlerLogout();
			e.printStackTrace();
		}
		handlerLogout();
	}

	public void getShareFileDetail(Request request, int activityFlag) {
		// The cast happens before login, so a request of any other type throws ClassCastException
		// out of this method.
		MessageShareFileGetRequest _Request = (MessageShareFileGetRequest) request;
		boolean result = handlerLogin(activityFlag);
		if (result == false) {
			return;
		}
		try {
			JSONObject _ResultObject = mSapiHandler.request(request);
			if (_ResultObject != null) {
				if (!jsonError(_ResultObject, activityFlag)) {
					MediaGetResponse response = new MediaGetResponse();
					// The response is decoded as the outershareds media type.
					response.setMediaType("outershareds");
					response.decoding(_ResultObject);
					// For share-triggered requests, each returned file becomes a message. Its
					// outer shared id is looked up in the message-id map, and that message id then
					// keys the friend-name map for the sender. A file whose id is missing from the
					// map gets a message with no id or source.
					if (_Request.isFromShare()) {
						for(MediaMeta meta : response.getDataList()){
							MessageBean _Message = new MessageBean();
							if (_Request.getMsgIdMap().containsKey(meta.getOutersharedid())) {
								String _MsgID = _Request.getMsgIdMap().get(meta.getOutersharedid());
								_Message.setId(_MsgID);
								_Message.setFromsource(_Request.getFriendNameMap().get(_MsgID));
							}
							meta.setAction(101);
							_Message.setMeta(meta);
							// getShareFiles(null) follows each insert, so the engine is notified
							// once per stored file.
							if(mEngine.getDbAdapter().isExitsShareFile(meta.getId())) {
								mEngine.getDbAdapter().insertShare(_Message);
								mEngine.getShareFiles(null);
							}
						}
					} else {
						// Otherwise the decoded list goes straight to the engine, and the database
						// is not touched.
						mEngine.getShareFiles(response.getDataList());
					}

				}
			}
		} catch (NotSupportedCallException e) {
			handlerLogout();
			e.printStackTrace();
		} catch (JSONException e) {
			handlerLogout();
			e.printStackTrace();
		} catch (IOException e) {
			handlerLogout();
			e.printStackTrace();
		} catch (Exception e) {
			handlerLogout();
			e.printStackTrace();
		}
		handlerLogout();
	}

}
