/*
 * Runs account and system operations against the cloud service on behalf of the Engine: password
 * login, access-token login, advert image download, friend invitation, feedback submission, mobile
 * check, device backup folder setup and QR-code TV login. Each public method takes a prepared
 * Request and an activityFlag. It sends the request through the shared mSapiHandler and screens
 * the JSON reply with jsonError. It then reports the outcome through a matching mEngine callback
 * tagged with the same flag. Most operations authenticate first with handlerLogin and finish with
 * handlerLogout, while getDevicesFolderId uses the private login() instead. Login results are
 * written into static AppInitializer fields, which other methods here read back, such as the
 * device id and username.
 */
package com.unicom.wocloud.manage;

import android.content.Context;
import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.GetDeviceFolderIdRequest;
import com.unicom.wocloud.protocol.request.ProfileRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.response.GetDevicesFolderIdResponse;
import com.unicom.wocloud.protocol.response.ProfileResponse;
import com.unicom.wocloud.utils.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Keeps no fields of its own; it works through the inherited mEngine and mSapiHandler, and
 * accessTokenLogin replaces mSapiHandler, so every later call on this object uses the new
 * credentials.
 */
public class SystemBusiness extends BusinessBase {

	public SystemBusiness(Engine mEngine) {
		super(mEngine);
	}

	public void login(Request request, Context context, int activityFlag) {
		long userid = -1;
		// Cleared first so that a failed attempt leaves no identity from an earlier session in
		// AppInitializer.
		AppInitializer.userId = "";
		AppInitializer.userInfo = null;
		try {
			userid = mSapiHandler.login(AppInitializer.deviceId);
		} catch (SapiException e1) {
			e1.printStackTrace();
			// A transport exception is reported with the same message as the -3 result below.
			mEngine.loginError("\u767b\u5f55\u8d85\u65f6", activityFlag);
			return;
		}
		// Stored before the result is checked, so a failed login leaves the negative code as text,
		// e.g. "-1".
		AppInitializer.userId = String.valueOf(userid);
		System.out.println("\u767b\u5f55\u8fd4\u56de\u7684\u503c\u662f ---->" + userid);
		// The handler signals failure with the negative codes -1, -2 and -3, each mapped to its
		// own message; any other value is taken as the user id.
		if (userid == -1) {
			mEngine.loginError("\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef", activityFlag);
			return;
		} else if (userid == -2) {
			mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
			return;
		} else if (userid == -3) {
			mEngine.loginError("\u767b\u5f55\u8d85\u65f6", activityFlag);
			return;
		} else {
			// 读取本地保存的用户配置
			ModelUserConfig user = mEngine.getDbUser().getModelUserByUserID(
					context);
			try {
				// 执行请求
				JSONObject resultJson = mSapiHandler.request(request);
				// A missing and a rejected profile response both end the session with
				// handlerLogout before returning.
				if (resultJson == null) {
					mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
					handlerLogout();
					return;

				}
				if (jsonError(resultJson, activityFlag)) {
					mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
					handlerLogout();
					return;
				}
				// 执行返回
				ProfileResponse responseProfileResponse = new ProfileResponse();
				// The locally stored config is attached before decoding, and that same object is
				// later published as AppInitializer.userInfo.
				responseProfileResponse.setUserBean(user);
				responseProfileResponse.setUserid(String.valueOf(userid));
				responseProfileResponse.decoding(resultJson);
				// 保存id nickname在本地
				mEngine.getCloudConfig().saveUserId(
						responseProfileResponse.getUserid());
				mEngine.getCloudConfig().saveNickName(
						responseProfileResponse.getNickName());
				// The push-notification setting is saved under the decoded user id, so each
				// account keeps its own flag.
				mEngine.getCloudConfig().savePushNotification(
						responseProfileResponse.getUserid(),
						responseProfileResponse.getEnablePushNotification());
				// 登录成功后逻辑
				AppInitializer.userInfo = user;
				// loginSuc runs before the profile JSON is inserted, so an exception from
				// inserUserInfo lands in the catch blocks below and triggers loginError after
				// loginSuc.
				mEngine.loginSuc(activityFlag);

				// 将数据添加到数据库中
				mEngine.getDbUser().inserUserInfo(context, resultJson);

			} catch (NotSupportedCallException e) {
				e.printStackTrace();
				mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
				return;
			}
		}

		// Reached only after a successful profile fetch, since every failure path above returns
		// first.
		handlerLogout();
	}

	public void accessTokenLogin(Request request, Context context,
			int activityFlag) {
		try {
			// Applies to the current handler instance, which is discarded once the credentials
			// arrive.
			mSapiHandler.setAuthenticationMethod(-1);
			JSONObject loginResult = mSapiHandler.request(request);
			// 返回内容含有密码，不输出到日志
			System.out.println("access token loginResult is ==="
					+ (loginResult != null ? "received" : "null"));
			// Only a non-null reply that jsonError accepts leads on to the login; the catch blocks
			// report loginError for exceptions.
			if (loginResult != null && !jsonError(loginResult, activityFlag)) {
				JSONObject data = loginResult.getJSONObject("data");
				data.getString("userid");
				String username = data.getString("login");
				String password = data.getString("password");
				// Stored globally so the new handler and later folder records use this account.
				AppInitializer.username = username;
				AppInitializer.password = password;
				mSapiHandler = null;
				// Built from the returned login and password, so the login call below and later
				// calls on this object authenticate as that account.
				mSapiHandler = new WoCloudSapiSyncHandler(Constants.SERVERIP,
						AppInitializer.username, AppInitializer.password, null);
				// Built and encoded here, then handed to login(Request, ...), which sends it after
				// authenticating with the new handler.
				ProfileRequest profileRequest = new ProfileRequest();
				profileRequest.setUsername(AppInitializer.username);
				profileRequest.encoding();
				login(profileRequest, context, activityFlag);
			}
		} catch (NotSupportedCallException e) {
			e.printStackTrace();
			mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
		} catch (JSONException e) {
			e.printStackTrace();
			mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
		} catch (IOException e) {
			e.printStackTrace();
			mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
		} catch (Exception e) {
			e.printStackTrace();
			mEngine.loginError("\u767b\u5f55\u5931\u8d25", activityFlag);
		}
	}

	// ---------------------------------Advert----------------------------------
	public void advertGet(Request request, int activityFlag) {
		// Downloads the first frame of the first advert, saves it as a local image and reports its
		// path through getStreamSuc; a null path signals failure. When handlerLogin fails, nothing
		// is requested and no callback is made.
		boolean islogin = handlerLogin(activityFlag);
		// 判断登录成功与否

		// 下面调用获取广告图片
		if (islogin) {
			try {
				// 执行请求并处理返回值
				JSONObject resultJson = mSapiHandler.request(request);
				if (resultJson == null) {
					mEngine.getStreamSuc(null, activityFlag);
					handlerLogout();
					return;
				}
				if (jsonError(resultJson, activityFlag)) {
					mEngine.getStreamSuc(null, activityFlag);
					handlerLogout();
					return;
				}
				JSONObject data = resultJson.getJSONObject("data");
				String mediaserverurl = data.getString("mediaserverurl");
				JSONArray advertises = data.getJSONArray("advertises");
				// Only advertises[0].adFrames[0] is used; an empty list makes no callback, but the
				// session is still closed after the try.
				if (advertises != null && advertises.length() > 0) {
					JSONObject advertise = advertises.getJSONObject(0);
					JSONArray adFrames = advertise.getJSONArray("adFrames");
					String adFramesUrl = adFrames.getString(0);
					// Plain concatenation, so the server URL and the frame path must already fit
					// together, e.g. a base ending in a separator followed by a relative path.
					String url = mediaserverurl + adFramesUrl;
					// 得到具体的adFrames url 参数后,下载该图片
					ByteArrayOutputStream os = mSapiHandler.getStream(url);
					if (os != null) {
						ByteArrayInputStream input = new ByteArrayInputStream(
								os.toByteArray());
						// 文件夹处理逻辑
						String path = Constants.DEFAULT_PATH;
						File dir = new File(path);
						// The folder tree is created on demand, so the first download also works
						// on a fresh install.
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// A fixed name, so each download overwrites the previous advert image.
						String faceName = "ADVICON.png";
						File file = new File(dir, faceName);
						OutputStream output = new FileOutputStream(file);
						int readedByte;
						byte[] b = new byte[1024];
						// Copies in 1024-byte chunks; read returns -1 at the end of the buffer,
						// which stops the loop.
						while ((readedByte = input.read(b)) > 0) {
							output.write(b, 0, readedByte);
						}
						// 输入流和输出流关闭
						input.close();
						output.close();
						os.close();
						// 给mEngine返回对应的值
						mEngine.getStreamSuc(file.getPath(), activityFlag);
					} else {
						mEngine.getStreamSuc(null, activityFlag);
					}
				}
			} catch (NotSupportedCallException e) {
				// Each failure reports a null path and logs out; the trailing handlerLogout after
				// the try still runs as well.
				mEngine.getStreamSuc(null, activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (JSONException e) {
				mEngine.getStreamSuc(null, activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (IOException e) {
				mEngine.getStreamSuc(null, activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (Exception e) {
				mEngine.getStreamSuc(null, activityFlag);
				handlerLogout();
				e.printStackTrace();
			}
			handlerLogout();
		}
	}

	// ----------------------------inviteFriend------------------------------
	public void inviteFriend(Request request, int activityFlag) {
		// Reports the invitation outcome as a message through inviteFriendResult. A failed login
		// gets the generic failure message.
		boolean islogin = handlerLogin(activityFlag);
		// 判断登录成功与否
		if (islogin == false) {
			mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
			handlerLogout();
		} else {
			try {
				// 执行请求
				JSONObject response = mSapiHandler.request(request);
				if (response != null) {
					if (!jsonError(response, activityFlag)) {
						JSONArray illegalTargets = response
								.getJSONArray("illegalTargets");
						JSONArray existTargets = response
								.getJSONArray("existTargets");
						// Checked in order: any illegal target wins over existing users. For
						// example, 1 illegal and 2 existing numbers gives the illegalTargets
						// message. Only when both arrays are empty does the success key decide.
						if (illegalTargets.length() > 0) {
							mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u53f7\u7801\u6709\u8bef", activityFlag);
							// 处理非法
						} else if (existTargets.length() > 0) {
							// 处理已经是悦云用户
							mEngine.inviteFriendResult("\u60a8\u9080\u8bf7\u7684\u53f7\u7801\u5df2\u662f\u60a6\u4e91\u7528\u6237,\u8c22\u8c22",
									activityFlag);
						} else {
							// Success is signalled by the presence of the success key, whatever
							// its value.
							if (response.has("success")) {
								// 邀请成功
								mEngine.inviteFriendResult("\u9080\u8bf7\u5df2\u53d1\u51fa", activityFlag);
							} else {
								mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001",
										activityFlag);
							}
						}
					} else {
						mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
					}
				} else {
					// 邀请失败
					mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
				}

			} catch (NotSupportedCallException e) {
				mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (JSONException e) {
				mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (IOException e) {
				mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (Exception e) {
				mEngine.inviteFriendResult("\u9080\u8bf7\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u9001", activityFlag);
				handlerLogout();
				e.printStackTrace();
			}
			// Runs on every logged-in path once the try finishes, including after a catch block.
			handlerLogout();

		}
	}

	// -----------------------suggestionSubmit---------------
	public void suggestionSubmit(Request request, int activityFlag) {
		// 登陆
		boolean islogin = handlerLogin(activityFlag);
		// 判断登录成功与否
		if (islogin == false) {
			mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
			handlerLogout();
		} else {
			// Follows the same pattern as inviteFriend: a failed login, a null reply, a jsonError
			// reply, a missing success key and any exception all give the same failure message.
			try {
				// 执行请求
				JSONObject response = mSapiHandler.request(request);
				if (response != null) {
					if (!jsonError(response, activityFlag)) {
						// Only the presence of the success key selects the thank-you message.
						if (response.has("success")) {
							mEngine.suggestionResult("\u8c22\u8c22\u60a8\u63d0\u4ea4\u7684\u5b9d\u8d35\u7684\u610f\u89c1\uff0c\u53cd\u9988\u7684\u7ed3\u679c\u5c06\u4f1a\u53d1\u5230\u60a8\u7684\u90ae\u7bb1\u4e2d",
									activityFlag);
						} else {
							mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
						}
					} else {
						mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
					}
				} else {
					mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4",
							activityFlag);
				}
			} catch (NotSupportedCallException e) {
				mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (JSONException e) {
				mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (IOException e) {
				mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
				handlerLogout();
				e.printStackTrace();
			} catch (Exception e) {
				mEngine.suggestionResult("\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u65b0\u63d0\u4ea4", activityFlag);
				handlerLogout();
				e.printStackTrace();
			}
			handlerLogout();
		}
	}

	/**
	 * Sends an unauthenticated check (method -1, with no handlerLogin) and forwards the server's
	 * numeric status; any exception reports 0.
	 */
	public void checkMobile(Request request, int activityFlag) {
		try {
			mSapiHandler.setAuthenticationMethod(-1);
			JSONObject checkResult = mSapiHandler.request(request);
			if (checkResult != null && !jsonError(checkResult, activityFlag)) {
				String status = checkResult.getString("status");
				// The status arrives as a string, e.g. "2" becomes 2; a non-numeric value throws
				// NumberFormatException, which the Exception catch turns into 0.
				mEngine.checkMobile(Integer.parseInt(status), activityFlag);
			}
		} catch (NotSupportedCallException e) {
			mEngine.checkMobile(0, activityFlag);
			e.printStackTrace();
		} catch (JSONException e) {
			mEngine.checkMobile(0, activityFlag);
			e.printStackTrace();
		} catch (IOException e) {
			mEngine.checkMobile(0, activityFlag);
			e.printStackTrace();
		} catch (Exception e) {
			mEngine.checkMobile(0, activityFlag);
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the device's backup folder ids, records three folder entries in the local database,
	 * and reports code 0 with the ids or code 1 with an empty array.
	 */
	public void getDevicesFolderId(Request request, int activityFlag) {
		try {
			// Uses the private login(), which calls mEngine.end() on failure; no handlerLogout
			// follows on any path here.
			boolean islogin = login();
			if (islogin) {
				JSONObject josnObject = mSapiHandler.request(request);
				if (App.ISDEUG)
					Log.i("xxc", "getDevicesFolderId josnObject===>"
							+ josnObject);
				if (!jsonError(josnObject, activityFlag)) {
					GetDevicesFolderIdResponse response = new GetDevicesFolderIdResponse();
					response.decoding(josnObject);
					String devicesFolderId = response.getDevicesFolderId();
					String videoFolderId = response.getVideoFolderId();
					String pictureFolderId = response.getPictureFolderId();

					ArrayList<MediaMeta> aMetas = new ArrayList<MediaMeta>();
					// The request must be a GetDeviceFolderIdRequest, whose device name labels the
					// top folder.
					String name = ((GetDeviceFolderIdRequest) request)
							.getDevicesName();
					// Builds a small tree: the device folder sits under parent "-1" with type "D",
					// and the video and picture folders sit under the device folder with type "S".
					aMetas.add(create_device_folder(devicesFolderId, "-1",
							"\u6765\u81ea:" + name, "D"));
					aMetas.add(create_device_folder(videoFolderId,
							devicesFolderId, "\u5907\u4efd\u89c6\u9891\u6587\u4ef6\u5939", "S"));
					aMetas.add(create_device_folder(pictureFolderId,
							devicesFolderId, "\u5907\u4efd\u56fe\u7247\u6587\u4ef6\u5939", "S"));
					if (App.ISDEUG)
						Log.i("xxc",
								"getDevicesFolderId ((GetDeviceFolderIdRequest)request).getDevicesName()=>"
										+ ((GetDeviceFolderIdRequest) request)
												.getDevicesName());
					if (App.ISDEUG)
						Log.i("xxc",
								"getDevicesFolderId JSONObject.toJSONString(aMetas)=>"
										+ com.alibaba.fastjson.JSONObject.toJSONString(aMetas));
					// Each of the three records is written through the DB adapter, choosing
					// insertBackup or updateFolder by what isExitsBackups returns for its id.
					for (MediaMeta mediameta : aMetas) {
						if(mEngine.getDbAdapter().isExitsBackups(mediameta.getId(), "folder")){
							mEngine.getDbAdapter().insertBackup(mediameta);
						}else{
							mEngine.getDbAdapter().updateFolder(mediameta);
						}
					}
					// "".endsWith(x) is true only when x is the empty string, so a single empty id
					// reports code 1 with no ids.
					if ("".endsWith(devicesFolderId)
							|| "".endsWith(videoFolderId)
							|| "".endsWith(pictureFolderId))
						mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
					else {
						// The order is fixed as device, video, picture, matching the folders built
						// above.
						String[] ids = new String[] { devicesFolderId,
								videoFolderId, pictureFolderId };
						mEngine.getDevicesFolderId(0, activityFlag, ids);
					}
				} else
					mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
			} else
				mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
		} catch (NotSupportedCallException e) {
			e.printStackTrace();
			mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
		} catch (NotAuthorizedCallException e) {
			e.printStackTrace();
			mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
		} catch (JSONException e) {
			e.printStackTrace();
			mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
			mEngine.getDevicesFolderId(1, activityFlag, new String[0]);
		}
	}

	/**
	 * Builds a folder MediaMeta owned by the current AppInitializer.username, with inner sharing
	 * and mark status both "N"; the caller chooses the id, parent and type.
	 */
	public MediaMeta create_device_folder(String id, String parentid,
			String name, String ftype) {
		MediaMeta foldors = new MediaMeta();
		foldors.setId(id);
		foldors.setFolderId(parentid);
		foldors.setName(name);
		foldors.setInnerSharedStatus("N");
		foldors.setFtype(ftype);
		foldors.setMediatype("folder");
		foldors.setUsername(AppInitializer.username);
		foldors.setMarkStatus("N");
		return foldors;
	}

	/**
	 * Authenticates with the stored device id and returns true for any result other than -1, -2 or
	 * -3, e.g. 42 gives true. Those three codes also call mEngine.end(), while a SapiException
	 * returns false without calling it.
	 */
	private boolean login() {
		boolean ret = true;
		long loginresult = -1;
		try {
			loginresult = mSapiHandler.login(AppInitializer.deviceId);
		} catch (SapiException e) {
			e.printStackTrace();
			return false;
		}
		if (loginresult == -1) {
			ret = false;
		} else if (loginresult == -2) {
			ret = false;
		} else if (loginresult == -3) {
			ret = false;
		}
		if (ret == false) {
			mEngine.end();
		}
		return ret;
	}

	public void tvloginFromQRCode(Request request, int activityFlag) {
		// Confirms a QR-code TV login and passes the raw success or error value from the JSON, or
		// the exception text, to tvLoginResult. handlerLogout is called only when handlerLogin
		// fails.
		boolean islogin = handlerLogin(activityFlag);
		// 判断登录成功与否
		if (islogin) {
			try {
				JSONObject josnObject = mSapiHandler.request(request);
				// A null response is reported as a failure before get is reached.
				if (josnObject == null) {
					mEngine.tvLoginResult(false, activityFlag, "服务器端无返回数据");
				} else if (!jsonError(josnObject, activityFlag)) {
					// get returns an Object, so the callback receives whatever type the server put
					// under success.
					mEngine.tvLoginResult(true, activityFlag,
							josnObject.get("success"));
				} else {
					mEngine.tvLoginResult(false, activityFlag,
							josnObject.get("error"));
				}
			} catch (NotSupportedCallException e) {
				e.printStackTrace();
				mEngine.tvLoginResult(false, activityFlag, e.toString());
			} catch (NotAuthorizedCallException e) {
				e.printStackTrace();
				mEngine.tvLoginResult(false, activityFlag, e.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				mEngine.tvLoginResult(false, activityFlag, e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				mEngine.tvLoginResult(false, activityFlag, e.toString());
			}
		} else {
			mEngine.tvLoginResult(false, activityFlag, "\u8d26\u53f7\u8fc7\u671f\uff0c\u91cd\u65b0\u767b\u9646\u5931\u8d25\uff01");
			handlerLogout();
		}
	}
}
