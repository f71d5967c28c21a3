package com.evberia.wocloud.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log: a new call tells the handler (message 4) to match the callers against
 * the contacts.
 */
public class CallLogContentObserver extends ContentObserver {

	/** The service's message that matches the contacts. */
	private static final int MATCH_CONTACTS = 4;

	private final Handler mHandler;

	public CallLogContentObserver(Handler handler) {
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Sent on every change with no switch; a burst of changes sends one message per change.
		mHandler.sendEmptyMessage(MATCH_CONTACTS);
	}
}
