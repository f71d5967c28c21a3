package com.wo.android.push.demo;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.wo.android.push.PushManager.OnCompletedListener;

/**
 * Set-tag result callback; it shows the current field text, not the tag that was sent.
 */
class DemoActivity$5$1 implements OnCompletedListener {

	final DemoActivity$5 clickListener;

	DemoActivity$5$1(final DemoActivity$5 demoActivity5) {
		super();
		clickListener = demoActivity5;
	}

	@Override
	public void onCompleted(final int n, final String s) {
		final Toast toast = Toast.makeText(clickListener.activity,
				String.format("onSetTagCompleted(%d, %s)", n,
						clickListener.activity.tagInput.getText().toString()),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
