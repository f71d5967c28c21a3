package com.wo.android.push;

import com.jalnovia.android.push.ExtendedPushCallback;

/**
 * A null listener is allowed; the result is then dropped.
 */
final class PushManager$4 implements ExtendedPushCallback {
	final PushManager$OnCompletedListener listener;

	PushManager$4(PushManager$OnCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompleted(int code, String msg) {
		if (listener != null)
			listener.onCompleted(code, msg);
	}
}
