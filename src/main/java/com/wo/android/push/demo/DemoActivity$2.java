package com.wo.android.push.demo;

import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wo.android.push.PushManager;

/**
 * Click handler for the stop button; the toast appears whatever stopPush does.
 */
class DemoActivity$2 implements View.OnClickListener {

	final DemoActivity activity;

	DemoActivity$2(final DemoActivity demoActivity) {
		super();
		activity = demoActivity;
	}

	@Override
	@Instrumented
	public void onClick(final View view) {
		VdsAgent.onClick(this, view);
		PushManager.stopPush(this.activity);
		final Toast toast = Toast.makeText(this.activity, "stop push success", 2);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}
}
