package com.wo.android.push.demo;

import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.wo.android.push.PushManager.OnCompletedListener;

/**
 * Delete-tag result callback; it shows the field text at completion, which may differ from the tag
 * deleted.
 */
class DemoActivity$6$1 implements OnCompletedListener {

	final DemoActivity$6 clickListener;

	DemoActivity$6$1(final DemoActivity$6 demoActivity6) {
		super();
		clickListener = demoActivity6;
	}

	@Override
	public void onCompleted(final int n, final String s) {
		final Toast toast = Toast.makeText(clickListener.activity,
				String.format("onDeleteTagCompleted(%d, %s)", n,
						clickListener.activity.tagInput.getText().toString()),
				2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
