/*
 * Logs in through a WoCloudSapiSyncHandler with the app's device id and turns the numeric result
 * into a boolean.
 */
package com.unicom.wocloud.utils;

import android.util.Log;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.sapisync.SapiException;
import com.unicom.wocloud.manage.sapi.WoCloudSapiSyncHandler;

public class CookieUtils {
	/**
	 * 登录
	 * 
	 * @param woCloudSapiSyncHandler
	 *            WoCloudSapiSyncHandler操作对象
	 * @return
	 */
	public static boolean login(WoCloudSapiSyncHandler woCloudSapiSyncHandler) {
		long loginResult;
		try {

			loginResult = woCloudSapiSyncHandler.login(AppInitializer.deviceId);

		} catch (SapiException e) {
			e.printStackTrace();
			return false;
		}
		if (App.ISDEUG)
			Log.i("xxc", "登录返回的值System.out.println(是 ---->" + loginResult);
		// Results -1, -2 and -3 count as failure, as does a SapiException; any other value,
		// including 0, means success.
		if (loginResult == -1) {
			return false;
		} else if (loginResult == -2) {

			return false;
		} else if (loginResult == -3) {

			return false;
		}

		return true;
	}
}
