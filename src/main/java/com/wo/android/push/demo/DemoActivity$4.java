package com.wo.android.push.demo;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wo.android.push.PushManager;

/**
 * Click handler for unbinding; no alias is passed, and the stored alias is not cleared here.
 */
class DemoActivity$4 implements View.OnClickListener {

	final DemoActivity activity;

	DemoActivity$4(final DemoActivity demoActivity) {
		super();
		activity = demoActivity;
	}

	@Override
	@Instrumented
	public void onClick(final View view) {
		VdsAgent.onClick(this, view);
		PushManager.unbindAlias(this.activity,
				new DemoActivity$4$1(DemoActivity$4.this));
	}
}
