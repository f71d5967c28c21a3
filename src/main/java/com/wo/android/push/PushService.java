package com.wo.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.service.message.ServiceMessageProcessor;

public class PushService extends Service {
	public static final String TAG = "PushService";
	/**
	 * Built at construction, but engine exists only after onCreate, which Android always runs
	 * before onBind and onStartCommand.
	 */
	private PushService$PushServiceBinder binder = new PushService$PushServiceBinder(this);
	ServiceMessageProcessor engine;

	@Override
	public IBinder onBind(Intent intent) {
		// Command 3 is queued on every bind with the intent's extras, which may be null.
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
		// Command 1 is queued on every start request, so repeated starts queue it again.
		engine.execute(1);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "onDestroy()");
		// The stop command is queued before the processor is released.
		engine.execute(2);// 停止引擎
		ServiceMessageProcessor.release();
	}
}
