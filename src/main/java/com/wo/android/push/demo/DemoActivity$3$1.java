package com.wo.android.push.demo;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.wo.android.push.PushManager.OnCompletedListener;

/**
 * Bind-alias result callback; code 0 means success and is the only case that stores the alias.
 */
class DemoActivity$3$1 implements OnCompletedListener {

	final DemoActivity$3 clickListener;

	DemoActivity$3$1(final DemoActivity$3 demoActivity3) {
		super();
		clickListener = demoActivity3;
	}

	@Override
	public void onCompleted(final int n, final String s) {
		// The alias is read from the field at completion time, so edits made while binding are
		// what gets saved.
		if (n == 0) {
			clickListener.activity.saveAlias(clickListener.activity.aliasInput.getText()
					.toString());
		}
		final Toast toast = Toast.makeText(clickListener.activity,
				String.format("onBindAliasCompleted(%d, %s)", n, s),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
