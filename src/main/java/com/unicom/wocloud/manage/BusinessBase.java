/*
 * Base for the business handlers: it holds the Engine, the Controller singleton, and a SAPI sync
 * handler built from the server address and the AppInitializer credentials. getJSon logs in before
 * every request and returns null when login fails or one of its caught exceptions occurs. Each of
 * those exceptions also triggers handlerLogout, which ends the Engine. jsonError turns a null or
 * error-carrying response into an Engine notice and tells the caller whether to stop.
 */
package com.unicom.wocloud.manage;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.exception.NotAuthorizedCallException;
import com.unicom.wocloud.exception.NotSupportedCallException;
import com.gallavio.sapisync.SapiException;
import com.unicom.wocloud.controller.Controller;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.utils.Constants;

import java.io.IOException;

public class BusinessBase {

	/**
	 * Built per instance during construction, so AppInitializer's username and password must
	 * already be set when a subclass is created.
	 */
	protected WoCloudSapiSyncHandler mSapiHandler = new WoCloudSapiSyncHandler(
			Constants.SERVERIP, AppInitializer.username,
			AppInitializer.password, null);

	protected Engine mEngine;
	protected Controller controller;

	protected BusinessBase(Engine pEngine) {
		mEngine = pEngine;
		controller=Controller.getInstance();
	}

	protected JSONObject getJSon(Request pRequest, int pActivityCode) {

		JSONObject _JSON = null;
		// On login failure the Engine has already been notified, or the SapiException has been
		// logged, and null is returned without sending the request.
		if (!handlerLogin(pActivityCode))
			return _JSON;

		try {
			_JSON = mSapiHandler.request(pRequest);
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
		return _JSON;
	}

	protected boolean handlerLogin(int pActivityCode) {

		boolean _Login = false;
		try {
			long _LoginResult = mSapiHandler.login(AppInitializer.deviceId);
			// Results -1, -2 and -3 all produce the same credentials notice. Any other value,
			// including 0, counts as logged in. A SapiException leaves the result false and sends
			// no notice.
			if (_LoginResult == -1) {
				mEngine.noticeCredentials(pActivityCode);
			} else if (_LoginResult == -2) {
				mEngine.noticeCredentials(pActivityCode);
			} else if (_LoginResult == -3) {
				mEngine.noticeCredentials(pActivityCode);
			} else {
				_Login = true;
			}
		} catch (SapiException e) {
			e.printStackTrace();
		}
		return _Login;
	}

	public void handlerLogout() {
		try {
			mSapiHandler.logout();
			// end runs on both paths, so the Engine stops even when logout throws.
			mEngine.end();
		} catch (SapiException e) {
			e.printStackTrace();
			mEngine.end();
		}
	}

	// Returns true and notifies the engine when the response is missing or carries an error
	protected boolean jsonError(JSONObject pJson, int pActivityCode) {
		boolean _Error = true;
		if (pJson == null) {
			mEngine.noticeException("服务器端无返回数据", pActivityCode);
		} else if (pJson.has("error")) {
			try {
				JSONObject pError = pJson.getJSONObject("error");
				String _Message = pError.getString("message");
				// Code MED-0018 swaps the server's message for a fixed local one. If message or
				// code is missing, the JSONException is only logged and no notice is sent, yet
				// true is still returned.
				if (pError.getString("code").equals("MED-0018")) {
					_Message = "目标目录已有同名文件，移动失败";
				}
				mEngine.noticeException(_Message, pActivityCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			_Error = false;
		}
		return _Error;
	}

}
