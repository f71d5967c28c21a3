/*
 * Turns server replies for share links, storage quota, user info, avatars, version checks, push
 * settings and microblog or RenRen sharing into engine callbacks. Most public methods fetch a JSON
 * reply with getJSon, check it with jsonError, decode it into a response object and pass the
 * fields to an mEngine callback, sending nulls or a status code on failure, then call
 * handlerLogout. updateUserIcon instead logs in and calls mSapiHandler itself, so each exception
 * type can map to its own code. Avatar images are cached under Constants.USER_DEFAULT_PATH as
 * userId_face_iconId.png, and their path and icon id are saved in the cloud config, which
 * getUserIcon compares to avoid downloading again.
 */
package com.unicom.wocloud.manage;

import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.protocol.request.MediaUploadRequest;
import com.unicom.wocloud.protocol.request.RenRenTokenRequest;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.protocol.request.RequestSendWeiboTxt;
import com.unicom.wocloud.protocol.request.RequestShareByMail;
import com.unicom.wocloud.protocol.request.RequestTokenWeibo;
import com.unicom.wocloud.protocol.request.RequestUserIconId;
import com.unicom.wocloud.protocol.request.SendWeiBoPictureRequest;
import com.unicom.wocloud.protocol.response.ResonseShareByMail;
import com.unicom.wocloud.protocol.response.ResonseUpdateVersion;
import com.unicom.wocloud.protocol.response.ResponseChangePush;
import com.unicom.wocloud.protocol.response.ResponseSendWeiboTxt;
import com.unicom.wocloud.protocol.response.ResponseStorage;
import com.unicom.wocloud.protocol.response.ResponseTokenWeibo;
import com.unicom.wocloud.protocol.response.ResponseUpdateUser;
import com.unicom.wocloud.protocol.response.ResponseUpdateUserIconId;
import com.unicom.wocloud.protocol.response.ResponseUserIcon;
import com.unicom.wocloud.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 关于存储、用户信息、分享等相关的请求
 */
public class BussinessStorage extends BusinessBase {

	/**
	 * Only hands the engine to BusinessBase; the methods below report their results through
	 * mEngine.
	 */
	protected BussinessStorage(Engine pEngine) {
		super(pEngine);
	}

	/**
	 * 获得分享连接
	 * 
	 * @param pRequest
	 */
	public void getBackupShareURL(Request pRequest, int activityFlag) {
		// pRequest must be a RequestShareByMail: a ClassCastException here is thrown before any
		// network call is made.
		RequestShareByMail _Request = (RequestShareByMail) pRequest;
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				RequestShareByMail mailPusRequest = (RequestShareByMail) pRequest;
				ResonseShareByMail response = new ResonseShareByMail();
				response.decoding(_Json);
				// The success flag 1 comes with the share path decoded from the reply and the file
				// name taken from the original request, not from the server.
				mEngine.getBackupShareURL(response.getPath(), 1,
						mailPusRequest.getFilename());
			} else {
				System.out.println("邮件分享出错");
				// An error reply and an empty reply are reported the same way: flag 0 with a null
				// path and a null file name.
				mEngine.getBackupShareURL(null, 0, null);
			}
		} else {
			System.out.println("邮件分享服务器返回为空");
			mEngine.getBackupShareURL(null, 0, null);
		}
		// Logout runs on every branch, after the engine has been told the result.
		handlerLogout();
	}

	/**
	 * 获得分享连接
	 * 
	 * @param pRequest
	 */
	public void getBackupShareSMSURL(Request pRequest, int activityFlag) {
		// Same flow as getBackupShareURL, but every outcome goes to the SMS callback.
		RequestShareByMail _Request = (RequestShareByMail) pRequest;
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				RequestShareByMail mailPusRequest = (RequestShareByMail) pRequest;
				ResonseShareByMail response = new ResonseShareByMail();
				response.decoding(_Json);
				mEngine.getBackupShareSMSURL(response.getPath(), 1,
						mailPusRequest.getFilename());
			} else {
				System.out.println("短信分享出错");
				mEngine.getBackupShareSMSURL(null, 0, null);
			}
		} else {
			System.out.println("短信分享服务器返回为空");
			mEngine.getBackupShareSMSURL(null, 0, null);
		}
		handlerLogout();
	}

	/**
	 * 获得SNS分享连接
	 * 
	 * @param pRequest
	 */
	public void getBackupShareSNSURL(Request pRequest, int activityFlag) {
		// Same flow again, reporting to the SNS callback; the request is still read as a
		// RequestShareByMail for its file name.
		RequestShareByMail _Request = (RequestShareByMail) pRequest;
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				RequestShareByMail mailPusRequest = (RequestShareByMail) pRequest;
				ResonseShareByMail response = new ResonseShareByMail();
				response.decoding(_Json);
				mEngine.getBackupShareSNSURL(response.getPath(), 1,
						mailPusRequest.getFilename());
			} else {
				System.out.println("获取分享文件地址失败");
				mEngine.getBackupShareSNSURL(null, 0, null);
			}
		} else {
			System.out.println("文件分享服务器返回为空");
			mEngine.getBackupShareSNSURL(null, 0, null);

		}
		handlerLogout();
	}

	/**
	 * 获取配额
	 * 
	 * @param pRequest
	 *            要发送的请求对像
	 */
	public void getVolume(Request pRequest, int activityFlag) {
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				ResponseStorage _Response = new ResponseStorage();
				_Response.decoding(_Json);
				// Quota, used and free are passed as decoded by ResponseStorage; three nulls
				// together mean the lookup failed.
				mEngine.getVolumeSuc(_Response.getQuota(), _Response.getUsed(),
						_Response.getFree());
			} else {
				mEngine.getVolumeSuc(null, null, null);
			}
		} else {
			mEngine.getVolumeSuc(null, null, null);
		}
		handlerLogout();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param activityFlag
	 *            请求属性
	 * @return void 返回类型
	 */
	public void getUserResult(Request pRequest, int activityFlag) {
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			// Logs the raw reply before error checking, so error replies are printed too.
			System.out.println("获取用户信息————>" + _Json.toString()
					+ "<————End");
			if (!jsonError(_Json, activityFlag)) {
				ResponseUpdateUser _Response = new ResponseUpdateUser();
				_Response.decoding(_Json);
				// Only the decoded status reaches the engine; null means no reply or an error
				// reply.
				mEngine.updateUserSuc(_Response.getStatus());

			} else {
				mEngine.updateUserSuc(null);
			}
		} else {
			mEngine.updateUserSuc(null);
		}
		handlerLogout();
	}

	/**
	 * Loads the user's avatar, reusing the cached file when the server's icon id matches the saved
	 * one and the file still exists, and downloading otherwise. No callback is made when the reply
	 * is missing, is an error, or has neither an icon id nor a path, and this method does not call
	 * handlerLogout.
	 */
	public void getUserIcon(Request pRequest, int activityFlag) {
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				ResponseUserIcon _Response = new ResponseUserIcon();
				_Response.decoding(_Json);
				System.out.println("face url is ----->" + _Json);
				String faceId = mEngine.getCloudConfig().getIconId(
						AppInitializer.userId);
				// Goes on if either the icon id or the path is present, so a reply with a path but
				// no id still reaches the comparison below.
				if (_Response.getIconId() != null || _Response.getPath() != null) {
					if (faceId.equals(_Response.getIconId())) {
						String tPath = mEngine.getCloudConfig().getUserFace(
								AppInitializer.userId);
						File tFile = new File(tPath);
						// The id matches but the cached file has been deleted, so it is fetched
						// again instead of handing the engine a missing path.
						if (!tFile.exists()) {
							downIconStream(_Response);
						} else {
							mEngine.getUserIcon(tPath);
						}
					} else {
						downIconStream(_Response);
					}
				}
			}
		}
	}

	/**
	 * Downloads the avatar bytes from the response path, writes them to the cache folder, records
	 * path and id in the cloud config, then notifies the engine. Any exception is swallowed, so a
	 * failed download produces no callback at all.
	 */
	private void downIconStream(ResponseUserIcon pResponse) {
		try {
			ByteArrayOutputStream _BAOutStream = mSapiHandler
					.getStream(pResponse.getPath());
			if (_BAOutStream != null) {
				File dir = new File(Constants.USER_DEFAULT_PATH);
				// mkdirs creates any missing parent folders, so the FileOutputStream below can
				// open its file.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// For example, userId "42" and icon id "7" give the file name 42_face_7.png; a new
				// icon id gives a new file, not an overwrite.
				String faceName = AppInitializer.userId + "_face_"
						+ pResponse.getIconId() + ".png";
				File file = new File(Constants.USER_DEFAULT_PATH, faceName);
				OutputStream output = new FileOutputStream(file);
				output.write(_BAOutStream.toByteArray());
				output.close();
				// Path and id are saved before the callback, so the next getUserIcon sees a
				// matching id and reuses this file.
				mEngine.getCloudConfig().saveUserFace(AppInitializer.userId,
						file.getPath());
				mEngine.getCloudConfig().saveIconId(AppInitializer.userId,
						pResponse.getIconId());
				mEngine.getUserIcon(file.getPath());

			}
		} catch (Exception e) {

		}
	}

	/**
	 * 更新用户头像
	 * 
	 * @param activityFlag
	 *            请求属性
	 * @return void 返回类型
	 */
	public void updateUserIcon(Request pRequest, int activityFlag) {
		// The cast gives access to the local image's size and path, which the upload request below
		// needs.
		RequestUserIconId _Request = (RequestUserIconId) pRequest;
		boolean isLogin = handlerLogin(activityFlag);
		if (isLogin == false) {
			// When login fails, only end is called: no icon callback and no logout.
			mEngine.end();
		} else {
			JSONObject _Json = null;
			try {
				// Calls mSapiHandler directly rather than getJSon so each failure can be reported
				// with its own code: "1" for unsupported or unauthorized calls, "2" for JSON
				// errors, "3" for I/O errors.
				_Json = mSapiHandler.request(pRequest);
			} catch (NotSupportedCallException e) {
				e.printStackTrace();
				handlerLogout();
				mEngine.updateUserIconSuc("1");
				return;
			} catch (NotAuthorizedCallException e) {
				e.printStackTrace();
				handlerLogout();
				mEngine.updateUserIconSuc("1");
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				handlerLogout();
				mEngine.updateUserIconSuc("2");
				return;
			} catch (IOException e) {
				e.printStackTrace();
				handlerLogout();
				mEngine.updateUserIconSuc("3");
				return;
			}
			if (_Json != null) {
				if (App.ISDEUG)
					Log.i("xxc", "获取更新头像信息————>" + _Json.toString()
							+ "<————End");

				if (!jsonError(_Json, activityFlag)) {
					ResponseUpdateUserIconId _Response = new ResponseUpdateUserIconId();
					_Response.decoding(_Json);
					if (App.ISDEUG)
						Log.i("xxc",
								"(_Response.getIconId() == null)--->"
										+ (_Response.getIconId() == null));

					// The first reply must assign an icon id; without one the upload cannot be
					// addressed and "3" is reported.
					if (_Response.getIconId() == null)
						mEngine.updateUserIconSuc("3");
					else {
						// 上传图片数据流
						MediaUploadRequest _Icon_Request = new MediaUploadRequest();
						// The upload is keyed by the server-assigned id, takes size and path from
						// the local file, and is tagged "face"; encoding must run before
						// uploadStream sends it.
						_Icon_Request.setId(_Response.getIconId());
						_Icon_Request.setSize(_Request.getFileSize());
						_Icon_Request.setPath(_Request.getFilePath());
						_Icon_Request.setFacetag("face");
						_Icon_Request.encoding();

						// 发头像数据流
						try {
							System.out.println("头像数据流上传...");
							JSONObject _JsonResult = mSapiHandler
									.uploadStream(_Icon_Request);
							if (_JsonResult != null) {
								if (App.ISDEUG)
									Log.i("xxc",
											"avator upload result _JsonResult.toString()————>"
													+ _JsonResult.toString());
							}
							if (!jsonError(_JsonResult, activityFlag)) {
								// The same response object is reused to decode the upload reply,
								// so the icon id checked and saved from here on comes from the
								// upload result.
								_Response.decoding(_JsonResult);
								if (_Response.getIconId() == null)
									mEngine.updateUserIconSuc("3");
								else {
									System.out.println("头像数据流上传成功");
									File dir = new File(
											Constants.USER_DEFAULT_PATH);
									if (!dir.exists()) {
										dir.mkdirs();
									}
									// Follows the same naming scheme as downIconStream, so
									// getUserIcon finds this copy by the saved id.
									String faceName = AppInitializer.userId
											+ "_face_"
											+ _Response.getIconId() + ".png";
									File file = new File(
											Constants.USER_DEFAULT_PATH,
											faceName);
									OutputStream output = new FileOutputStream(
											file);
									InputStream input = new FileInputStream(
											_Request.getFilePath());
									byte buffer[] = new byte[1024];
									int s = 0;
									// Copies the local image into the cache 1024 bytes at a time;
									// read returns -1 at end of file, and a zero-length read
									// writes nothing.
									do {
										s = input.read(buffer);
										if (s > 0) {
											output.write(buffer, 0, s);
										}

									} while (s != -1);
									input.close();
									output.close();
									mEngine.getCloudConfig().saveUserFace(
											AppInitializer.userId,
											file.getPath());
									mEngine.getCloudConfig().saveIconId(
											AppInitializer.userId,
											_Response.getIconId());
									// On success the engine receives the cached file path, not a
									// code, which is how callers tell success apart from "1" to
									// "5".
									mEngine.updateUserIconSuc(file.getPath());
								}
							} else {
								if (App.ISDEUG)
									Log.i("xxc",
											"(_JsonResult == null)--->"
													+ (_JsonResult == null));
								// "5" means the upload reply was missing or flagged as an error by
								// jsonError.
								mEngine.updateUserIconSuc("5");
							}
						} catch (Exception e) {
							// "4" covers any exception during the upload, the decode or the file
							// copy.
							mEngine.updateUserIconSuc("4");
						}
					}
				}
			} else {
				// A null first reply is reported as null, unlike the exception codes above.
				mEngine.updateUserIconSuc(null);

			}
			handlerLogout();
		}

	}

	/**
	 * 获取网络版本
	 * 
	 */
	public void updateVersion(Request pRequest, int activityFlag) {
		JSONObject _Json = getJSon(pRequest, activityFlag);
		System.out.println("json=======" + _Json);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				ResonseUpdateVersion _ResonseVersion = new ResonseUpdateVersion();
				_ResonseVersion.decoding(_Json);
				// activityFlag is passed back with the version details so the engine can tell
				// which caller asked.
				mEngine.updateVersionSuc(_ResonseVersion.getVersion(),
						_ResonseVersion.getPath(),
						_ResonseVersion.getmActivationdate(),
						_ResonseVersion.getSize(),
						_ResonseVersion.getContent(), activityFlag);
			}
		} else {
			// Nulls are sent only when no reply came back.
			mEngine.updateVersionSuc(null, null, null, null, null, activityFlag);

		}
		handlerLogout();
	}

	/**
	 * 更新推送设置
	 * 
	 */
	public void updatePushMessage(Request pRequest, int activityFlag) {
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				ResponseChangePush _ResponsePush = new ResponseChangePush();
				_ResponsePush.decoding(_Json);
				// The engine receives the push state as decoded from the reply; null means no
				// reply.
				mEngine.updatePushSuc(_ResponsePush.getState());

			}
		} else {
			mEngine.updatePushSuc(null);

		}
		handlerLogout();
	}

	public void sendWeiboTxt(Request pRequest, int activityFlag) {
		RequestSendWeiboTxt _RequestTxt = (RequestSendWeiboTxt) pRequest;
		JSONObject _Json = getJSon(pRequest, activityFlag);
		if (_Json != null) {
			if (!jsonError(_Json, activityFlag)) {
				ResponseSendWeiboTxt _ResponseTxt = new ResponseSendWeiboTxt();
				_ResponseTxt.decoding(_Json);
				// State "0" means the text was posted. "-6" means the platform still needs
				// authorizing, so a token request for the same platform is sent.
				if (_ResponseTxt.getState().equals("0")) {
					mEngine.shareWeiboTxtSuc("0", null);
				} else if (_ResponseTxt.getState().equals("-6")) {
					RequestTokenWeibo _RequestToken = new RequestTokenWeibo();
					_RequestToken.setPlatform(_RequestTxt.getPlatform());
					_RequestToken.encoding();
					JSONObject _JsonToken = getJSon(_RequestToken, activityFlag);
					if (_JsonToken != null) {
						if (!jsonError(_JsonToken, activityFlag)) {
							ResponseTokenWeibo _ResponseToken = new ResponseTokenWeibo();
							_ResponseToken.decoding(_JsonToken);
							if (_ResponseToken.getState().equals("0")) {
								// Success here returns "0" with the grant URL, which lets the
								// caller open the authorization page instead of treating it as a
								// posted message.
								mEngine.shareWeiboTxtSuc("0",
										_ResponseToken.getGrantUrl());
							} else {
								mEngine.shareWeiboTxtSuc(null, null);
							}
						} else {
							mEngine.shareWeiboTxtSuc(null, null);
						}
					} else {
						mEngine.shareWeiboTxtSuc(null, null);
					}
				} else {
					mEngine.shareWeiboTxtSuc(null, null);
				}
			} else {
				mEngine.shareWeiboTxtSuc(null, null);
			}
		} else {
			mEngine.shareWeiboTxtSuc(null, null);
		}
		handlerLogout();
	}

	/**
	 * 发送图片到微博接口
	 */
	public void sendWeiboPicture(Request request, int activityFlag) {
		SendWeiBoPictureRequest weiBoPictureRequest = (SendWeiBoPictureRequest) request;
		JSONObject json = getJSon(request, activityFlag);
		if (json != null) {
			if (!jsonError(json, activityFlag)) {
				ResponseSendWeiboTxt weiboTxt = new ResponseSendWeiboTxt();
				weiboTxt.decoding(json);
				// "0" is success; "-1" to "-5" and "-8" are failures; "-6" triggers the same token
				// request used in sendWeiboTxt.
				if (weiboTxt.getState().equals("0")) {
					mEngine.shareWeiboTxtSuc("0", null);
				} else if (weiboTxt.getState().equals("-1") || 
						weiboTxt.getState().equals("-2") || 
						weiboTxt.getState().equals("-3") || 
						weiboTxt.getState().equals("-4") || 
						weiboTxt.getState().equals("-5")) {
					mEngine.shareWeiboTxtSuc(null, null);
				} else if (weiboTxt.getState().equals("-8")) {
                        mEngine.shareWeiboTxtSuc(null, null);
                }else if (weiboTxt.getState().equals("-6")) {
					RequestTokenWeibo _RequestToken = new RequestTokenWeibo();
					// The token request reuses the platform of the picture request, so
					// authorization is asked for the platform the user chose.
					_RequestToken.setPlatform(weiBoPictureRequest.getPlatform());
					_RequestToken.encoding();
					JSONObject _JsonToken = getJSon(_RequestToken, activityFlag);
					if (_JsonToken != null) {
						if (!jsonError(_JsonToken, activityFlag)) {
							ResponseTokenWeibo _ResponseToken = new ResponseTokenWeibo();
							_ResponseToken.decoding(_JsonToken);
							if (_ResponseToken.getState().equals("0")) {
								mEngine.shareWeiboTxtSuc("0",
										_ResponseToken.getGrantUrl());
							} else {
								mEngine.shareWeiboTxtSuc(null, null);
							}
						} else {
							mEngine.shareWeiboTxtSuc(null, null);
						}
					} else {
						mEngine.shareWeiboTxtSuc(null, null);
					}
				}
			} else {
				mEngine.shareWeiboTxtSuc(null, null);
			}
		} else {
			mEngine.shareWeiboTxtSuc(null, null);
		}
		handlerLogout();
	}

	/**
	 * 人人网上传图片到微薄
	 * 
	 * @param request
	 * @param activityFlag
	 */
	public void sendRenRenPicture(Request request, int activityFlag) {
		try {
			JSONObject renTokenresponse;
			// --------------------获取人人授权-------------------
			RenRenTokenRequest renTokenRequest = new RenRenTokenRequest();
			renTokenRequest.encoding();
			// The RenRen token is checked first; the picture request itself is sent only once the
			// status is "0".
			renTokenresponse = getJSon(renTokenRequest, activityFlag);
			if (renTokenresponse != null) {
				if (!jsonError(renTokenresponse, activityFlag)) {
					// getString throws JSONException when the key is absent; the catch below only
					// prints it, so that case gets no callback.
					String status = renTokenresponse.getString("status");
					if (status != null) {
						if (status.equals("-6")) {// 需要授权，取得跳转地址
							// --------------------------客户端跳转到人人授权界面----------------------
							String grantUrl = renTokenresponse
									.getString("grantUrl");
							// "-6" returns "0" with the grant URL so the client can go to RenRen's
							// authorization page; the picture is not sent on this path.
							mEngine.shareWeiboTxtSuc("0", grantUrl);
						} else if (status.equals("0")) {
							//--------------------------发送"分享图片到人人"请求----------------------
							JSONObject sendResponse = getJSon(request,
									activityFlag);
							if (sendResponse != null) {
								if (!jsonError(sendResponse, activityFlag)) {
									String sendStatus = sendResponse
											.getString("status");
									if (sendStatus != null) {
										if (sendStatus.equals("0")) {
											mEngine.shareWeiboTxtSuc("0", null);
										} else {
											mEngine.shareWeiboTxtSuc(null, null);
										}
									}
								} else {
									mEngine.shareWeiboTxtSuc(null, null);
								}
							} else {
								mEngine.shareWeiboTxtSuc(null, null);
							}
						} else {
							mEngine.shareWeiboTxtSuc(null, null);
						}
					} else {
						mEngine.shareWeiboTxtSuc(null, null);
					}
				} else {
					mEngine.shareWeiboTxtSuc(null, null);
				}
			} else {
				mEngine.shareWeiboTxtSuc(null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch too, so a JSONException still ends in logout.
		handlerLogout();
	}

}
