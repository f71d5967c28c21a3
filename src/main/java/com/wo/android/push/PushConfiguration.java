/*
 * Holds the push settings: a static block fills in default organization, server and class settings
 * on CoreConfiguration when the class is first used, and applyMode then reapplies the saved debug
 * and development flags and any manifest server overrides. applyMode is called from the receiver,
 * the service and PushManager.init, so each of those reads the stored preferences as they are at
 * that moment.
 */
package com.wo.android.push;

import android.content.Context;

import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.MethodTimer;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.service.AppPreferences;

public class PushConfiguration {
	static {
		CoreConfiguration.setOrganizationIdentifier("com.wo");
		CoreConfiguration.setServerIpRouterHost("router.push.example", 5556);
		CoreConfiguration.setServerIpRouterDevelopmentHost("203.0.113.51", 5688);
		CoreConfiguration.setPushCenterAddress("http://center.push.example:8088");
		CoreConfiguration.setPushCenterDevelopmentAddress("http://203.0.113.51:8087/PushCenter/");
		CoreConfiguration.setServiceClassName(PushService.class);
		CoreConfiguration.setReceiverClass(PushReceiver.class);
		MethodTimer.setEnabled(true);
	}

	protected static String buildAction(Object... actions) {
		return CoreConfiguration.formatAction(actions);
	}

	protected static void applyMode(Context context) {
		if (AppPreferences.getInstance(context).isEnableDebugMode()) {
			CoreConfiguration.enableDebugMode(true);
			Logger.setLevel(0);
		} else {
			CoreConfiguration.enableDebugMode(false);
			Logger.setLevel(Integer.MAX_VALUE);
		}
		if (AppPreferences.getInstance(context).isEnableDevelopmentMode()) {
			CoreConfiguration.enableDevelopmentMode(true);
		} else {
			CoreConfiguration.enableDevelopmentMode(false);
		}
		// Must follow the development switch above, because it reads isDevelopmentMode to pick
		// which address slot to overwrite.
		applyServerAddresses(context);
	}

	/**
	 * The manifest's meta-data PUSH_ROUTER_ADDRESS (host:port) and PUSH_CENTER_ADDRESS, when given,
	 * take the place of the built-in server addresses of the mode in force.
	 */
	private static void applyServerAddresses(Context context) {
		boolean development = CoreConfiguration.isDevelopmentMode();
		String router = AppInfoUtils.getMetaString(context, "PUSH_ROUTER_ADDRESS", null);
		if (router != null) {
			// The last colon splits host from port, e.g. "a:80" gives host "a" and port 80; the
			// value needs a colon and a numeric port after it.
			int colon = router.lastIndexOf(':');
			String host = router.substring(0, colon);
			int port = Integer.parseInt(router.substring(colon + 1));
			if (development) {
				CoreConfiguration.setServerIpRouterDevelopmentHost(host, port);
			} else {
				CoreConfiguration.setServerIpRouterHost(host, port);
			}
		}
		String center = AppInfoUtils.getMetaString(context, "PUSH_CENTER_ADDRESS", null);
		if (center != null) {
			if (development) {
				CoreConfiguration.setPushCenterDevelopmentAddress(center);
			} else {
				CoreConfiguration.setPushCenterAddress(center);
			}
		}
	}

	public static void enableDebugMode(Context context, boolean enable) {
		// Only stores the flag; it takes effect at the next applyMode call.
		AppPreferences.getInstance(context).setEnableDebugMode(enable);
	}

	/**
	 * Empty subclass; calls through it reach the static members inherited from PushActions.
	 */
	static class CoreConfiguration extends PushActions {
	}
}
