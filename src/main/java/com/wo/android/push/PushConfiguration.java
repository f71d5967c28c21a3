package com.wo.android.push;

import android.content.Context;

import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.MethodTimer;
import com.jalnovia.android.push.service.AppPreferences;

public class PushConfiguration {
	static {
		PushConfiguration$CoreConfiguration.setOrganizationIdentifier("com.wo");
		PushConfiguration$CoreConfiguration.setServerIpRouterHost("router.push.example", 5556);
		PushConfiguration$CoreConfiguration.setServerIpRouterDevelopmentHost("203.0.113.51", 5688);
		PushConfiguration$CoreConfiguration.setPushCenterAddress("http://center.push.example:8088");
		PushConfiguration$CoreConfiguration.setPushCenterDevelopmentAddress("http://203.0.113.51:8087/PushCenter/");
		PushConfiguration$CoreConfiguration.setServiceClassName(PushService.class);
		PushConfiguration$CoreConfiguration.setReceiverClass(PushReceiver.class);
		MethodTimer.setEnabled(true);
	}

	protected static String buildAction(Object... actions) {
		return PushConfiguration$CoreConfiguration.formatAction(actions);
	}

	/**
	 * Development mode must be set before applyServerAddresses, which reads it to decide which
	 * address pair to overwrite.
	 */
	protected static void applyMode(Context context) {
		if (AppPreferences.getInstance(context).isEnableDebugMode()) {
			PushConfiguration$CoreConfiguration.enableDebugMode(true);
			Logger.setLevel(0);
		} else {
			PushConfiguration$CoreConfiguration.enableDebugMode(false);
			Logger.setLevel(Integer.MAX_VALUE);
		}
		if (AppPreferences.getInstance(context).isEnableDevelopmentMode()) {
			PushConfiguration$CoreConfiguration.enableDevelopmentMode(true);
		} else {
			PushConfiguration$CoreConfiguration.enableDevelopmentMode(false);
		}
		applyServerAddresses(context);
	}

	/**
	 * The manifest's meta-data PUSH_ROUTER_ADDRESS (host:port) and PUSH_CENTER_ADDRESS, when given,
	 * take the place of the built-in server addresses of the mode in force.
	 */
	private static void applyServerAddresses(Context context) {
		boolean development = PushConfiguration$CoreConfiguration.isDevelopmentMode();
		String router = AppInfoUtils.getMetaString(context, "PUSH_ROUTER_ADDRESS", null);
		if (router != null) {
			// The text after the last colon is the port, and everything before it is the host. A
			// value with no colon or a non-numeric port throws.
			int colon = router.lastIndexOf(':');
			String host = router.substring(0, colon);
			int port = Integer.parseInt(router.substring(colon + 1));
			if (development) {
				PushConfiguration$CoreConfiguration.setServerIpRouterDevelopmentHost(host, port);
			} else {
				PushConfiguration$CoreConfiguration.setServerIpRouterHost(host, port);
			}
		}
		// Used as given, with no parsing.
		String center = AppInfoUtils.getMetaString(context, "PUSH_CENTER_ADDRESS", null);
		if (center != null) {
			if (development) {
				PushConfiguration$CoreConfiguration.setPushCenterDevelopmentAddress(center);
			} else {
				PushConfiguration$CoreConfiguration.setPushCenterAddress(center);
			}
		}
	}

	/**
	 * Only stores the preference; it takes effect on the next applyMode call.
	 */
	public static void enableDebugMode(Context context, boolean enable) {
		AppPreferences.getInstance(context).setEnableDebugMode(enable);
	}
}
