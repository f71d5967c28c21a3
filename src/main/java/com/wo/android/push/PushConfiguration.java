package com.wo.android.push;

import android.content.Context;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.SdkInfo;
import com.jalnovia.android.push.store.PushPreferences;

public class PushConfiguration {
	static {
		PushConfiguration$CoreConfiguration.setOrganizationIdentifier("com.wo");
		PushConfiguration$CoreConfiguration.setServerIpRouterHost("router.push.example", 5556);
		PushConfiguration$CoreConfiguration.setServerIpRouterDevelopmentHost("203.0.113.51", 5688);
		PushConfiguration$CoreConfiguration.setPushCenterAddress("http://center.push.example:8088");
		PushConfiguration$CoreConfiguration.setPushCenterDevelopmentAddress("http://203.0.113.51:8087/PushCenter/");
		PushConfiguration$CoreConfiguration.setServiceClassName(PushService.class);
		PushConfiguration$CoreConfiguration.setReceiverClass(PushReceiver.class);
		SdkInfo.setEnabled(true);
	}

	protected static String buildAction(Object... actions) {
		return PushConfiguration$CoreConfiguration.formatAction(actions);
	}

	protected static void applyMode(Context context) {
		if (PushPreferences.getInstance(context).isDebugMode()) {
			PushConfiguration$CoreConfiguration.enableDebugMode(true);
			Logger.setLevel(0);
		} else {
			PushConfiguration$CoreConfiguration.enableDebugMode(false);
			Logger.setLevel(Integer.MAX_VALUE);
		}
		if (PushPreferences.getInstance(context).isDevelopmentMode()) {
			PushConfiguration$CoreConfiguration.enableDevelopmentMode(true);
		} else {
			PushConfiguration$CoreConfiguration.enableDevelopmentMode(false);
		}
	}

	public static void enableDebugMode(Context context, boolean enable) {
		PushPreferences.getInstance(context).setDebugMode(enable);
	}
}
