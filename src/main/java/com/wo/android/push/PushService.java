/*
 * Android service that turns lifecycle events and remote binder calls into numbered commands for a
 * ServiceMessageProcessor. onCreate applies the saved mode and fetches the processor, which every
 * later callback relies on; start, bind and destroy each send their own command, and destroy also
 * releases the processor. The binder packs each remote call's arguments into a Bundle for the same
 * processor.
 */
package com.wo.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.MethodTimer;
import com.jalnovia.android.push.service2.aidl.IPushServiceStub;
import com.jalnovia.android.push.connection.ConnectionService;
import com.jalnovia.android.push.service.message.ServiceMessageProcessor;

public class PushService extends Service {
	public static final String TAG = "PushService";
	/**
	 * Built with the service at construction, so one binder serves every client for the service's
	 * lifetime.
	 */
	private PushServiceBinder binder = new PushServiceBinder(this);
	ServiceMessageProcessor engine;

	@Override
	public IBinder onBind(Intent intent) {
		// The binding intent's extras travel with command 3 before the binder is returned.
		engine.execute(3, intent.getExtras());
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PushConfiguration.applyMode(this);// 初始化
		engine = ServiceMessageProcessor.getInstance(this);
		Logger.debug(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "onStartCommand()");
		engine.execute(1);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");
		// The stop command is sent before release, while the processor instance is still held.
		engine.execute(2);// 停止引擎
		ServiceMessageProcessor.release();
	}

	public static class PushServiceBinder extends IPushServiceStub {
		final PushService service;

		public PushServiceBinder(PushService service) {
			this.service = service;
		}

		@Override
		public Bundle getRuntimeInfo() {
			// Statistics from MethodTimer, which PushConfiguration's static block enables.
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
			// Shares command 6 with loginV2; the password is stored under the appSecret key, and
			// the package, SDK and app version keys are absent.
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
}
