package com.wo.android.push;

import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.MethodTimer;
import com.jalnovia.android.push.service2.aidl.IPushServiceStub;
import com.jalnovia.android.push.connection.ConnectionService;

public class PushService$PushServiceBinder extends IPushServiceStub {
	final PushService service;

	public PushService$PushServiceBinder(PushService service) {
		this.service = service;
	}

	@Override
	public Bundle getRuntimeInfo() {
		return MethodTimer.getStatsBundle();
	}

	@Override
	public double getVersion() {
		return 1.05;
	}

	@Override
	public boolean isConnected() {
		return ConnectionService.getInstance().isConnected();
	}

	@Override
	public void register(String appPackage, String appKey, String appSecret, String sdkVersion, String appVersion) {
		service.engine.execute(5,
			BundleUtils.of("packageName", appPackage,
				"appKey", appKey,
				"appSecret", appSecret, 
				"sdkVersion", sdkVersion,
				"appVersion", appVersion));
	}

	@Override
	public void login(String appKey, String cid, String password, long timestampInSecond) {
		service.engine.execute(6, BundleUtils.of("appKey", appKey,"appSecret", password,"clientId", cid,"syncTime", timestampInSecond));
	}

	@Override
	public void loginV2(String packageName, String appKey, String appSecret, String clientId,String sdkVersion, String appVersion, long syncTime) {
		service.engine.execute(6, BundleUtils.of("packageName", packageName,"appKey", appKey,"appSecret", appSecret,"clientId", clientId
				,"sdkVersion", sdkVersion,"appVersion", appVersion,"syncTime", syncTime));
	}

	@Override
	public void logout(String appKey, String cid) {
		service.engine.execute(7, BundleUtils.of("appKey", appKey,"clientId", cid));
	}

}
