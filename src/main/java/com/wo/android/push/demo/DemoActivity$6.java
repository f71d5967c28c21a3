package com.wo.android.push.demo;

import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.wo.android.push.PushManager;

/**
 * Click handler for deleting a tag; empty input is rejected before calling the push manager.
 */
class DemoActivity$6 implements View.OnClickListener {

	final DemoActivity activity;

	DemoActivity$6(final DemoActivity demoActivity) {
		super();
		activity = demoActivity;
	}

	@Override
	@Instrumented
	public void onClick(final View view) {
		VdsAgent.onClick(this, view);
		// Null or zero-length text shows "empty tags" instead.
		if (activity.tagInput.getText() == null
				|| this.activity.tagInput.getText().length() == 0) {
			final Toast toast = Toast.makeText(this.activity, "empty tags", 2);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast(toast);
			}
		} else {
			PushManager.deleteTag(this.activity, this.activity.tagInput
					.getText().toString(),
					new DemoActivity$6$1(DemoActivity$6.this));
		}
	}
}
