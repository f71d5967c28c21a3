package com.wo.android.push.demo;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.wo.android.push.PushManager.OnCompletedListener;

/**
 * Unbind result callback; it only reports the code and message, and leaves the saved alias in
 * preferences.
 */
class DemoActivity$4$1 implements OnCompletedListener {

	final DemoActivity$4 clickListener;

	DemoActivity$4$1(final DemoActivity$4 demoActivity4) {
		super();
		clickListener = demoActivity4;
	}

	@Override
	public void onCompleted(final int n, final String s) {
		final Toast toast = Toast.makeText(clickListener.activity,
				String.format("onUnbindAliasCompleted(%d, %s)", n, s),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
