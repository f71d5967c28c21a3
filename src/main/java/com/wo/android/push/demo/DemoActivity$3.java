package com.wo.android.push.demo;

import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wo.android.push.PushManager;

/**
 * Click handler for binding; an empty alias is rejected locally and never sent.
 */
class DemoActivity$3 implements View.OnClickListener {

	final DemoActivity activity;

	DemoActivity$3(final DemoActivity demoActivity) {
		super();
		activity = demoActivity;
	}

	@Override
	@Instrumented
	public void onClick(final View view) {
		VdsAgent.onClick(this, view);
		// Both null and zero-length text count as empty.
		if (activity.aliasInput.getText() == null
				|| activity.aliasInput.getText().length() == 0) {
			final Toast toast = Toast.makeText(this.activity, "bind alias", 2);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else {
			// The callback keeps this listener to reach the activity and its alias field.
			PushManager.bindAlias(this.activity, this.activity.aliasInput
					.getText().toString(),
					new DemoActivity$3$1(DemoActivity$3.this));
		}
	}
}
