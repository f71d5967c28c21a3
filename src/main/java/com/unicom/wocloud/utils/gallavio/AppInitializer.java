/*
 * Holds process-wide app state in static fields, such as the device id, the older screens'
 * session, VIP status, size limits and tenant ids. It also lazily builds one instance that owns
 * the application context and a NetworkStatus. init fills deviceId and then creates the
 * NetworkStatus. getDeviceid reruns that, plus the application's HTTP setup, whenever deviceId is
 * still empty. User id and name come from shared data through DataTool.
 */
package com.unicom.wocloud.utils.gallavio;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gallavio.client.configuration.Configuration;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;

public class AppInitializer {
	private NetworkStatus networkStatus;
	private static AppInitializer instance;
	private Context context;

	public static String deviceId = "";
	// The older screens' session (the SAPI login fills it) and their download target
	public static String userId;
	public static String password;
	public static String access_token;
	public static String saveAsPath;
	public static String folderId;
	public static String deviceName = Build.MODEL;
	public static String username;
	/** The older screens' signed-in user (the SAPI login sets it); null while nobody is */
	public static com.unicom.wocloud.model.ModelUserConfig userInfo;
	public static String mobile = null;
	public static boolean isNewestVersion = true;

	public static String printToken = "woyun_notoken";//控制我的打印的token
	/**
	 * Equals 2^40.
	 */
	public static long singleFileSize = 1099511627776L;//单个文件的最大值
	public static boolean isVip = false;
	public static String appid = "0"; // 默认是0
	public static String tenantid = "0"; // 默认是0
	public AppInitializer(Application app) {
		context = app.getApplicationContext();
	}

	/**
	 * Built on first call from the application that WoCloudApplication.i() returns, then reused.
	 */
	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer(WoCloudApplication.i());
		}
		return instance;
	}

	public void init() {
		initDeviceInfo();
		initNetworkStatus();
	}

	private void initNetworkStatus() {
		// Falls back to the application's context so a NetworkStatus can still be built when no
		// context was kept.
		if (context == null) {
			context = WoCloudApplication.i().getApplicationContext();
		}
		networkStatus = new NetworkStatus(context);
	}

	private void initDeviceInfo() {
		deviceId = PhoneBaseUtil.getDeviceId(context);
	}


	public NetworkStatus getNetworkStatus() {
		// Creates the NetworkStatus on demand, so callers get one even if init was never run.
		if (networkStatus == null) {
			initNetworkStatus();
		}
		return networkStatus;
	}

	public void setNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	/** The sync framework's account (the older password screens keep the new password there). */
	public Configuration getConfiguration() {
		// A new Configuration is built on every call; nothing is cached here.
		return new Configuration(context);
	}

	public static long getUserId(){
		// Returns -1 when no id is stored. Long.parseLong throws NumberFormatException if the
		// stored text is not a number.
		return Long.parseLong(DataTool.getShareData("userinfo_userid", "-1"));
	}


	public static String getUserName(){
		// Reads shared data only while the cached name is null or empty. If the stored name is
		// also empty, each call reads it again.
		if (StringUtil.isNullOrEmpty(username)){
			username = DataTool.getShareData("USERNAME", "");
		}
		return username;
	}

	public static String getDeviceid() {
		// An empty id triggers a full init and HTTP setup before the return. The result is
		// whatever init stored, which may still be empty.
		if(TextUtils.isEmpty(deviceId)){
			AppInitializer.getInstance().init();
			WoCloudApplication.i().initHttp();
		}
		return deviceId;
	}
}
