package com.evberia.wocloud.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.evberia.wocloud.util.PhoneBaseUtil;

/**
 * Watches one kind of the device's data: when it changes and its auto-backup switch (a setting of
 * PhoneBaseUtil) is on, sends the handler the message that backs it up.
 */
class AutoBackupContentObserver extends ContentObserver {

	private final Context mContext;
	private final Handler mHandler;
	private final String mSwitchKey;
	private final int mWhat;

	AutoBackupContentObserver(Context context, Handler handler, String switchKey, int what) {
		// With this handler, onChange runs on the handler's thread.
		super(handler);
		mContext = context;
		mHandler = handler;
		mSwitchKey = switchKey;
		mWhat = what;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Read on each change, so turning the switch off takes effect at once; an unset key reads
		// 0, which is off.
		if (PhoneBaseUtil.getIntShareData(mContext, mSwitchKey) == 1) {
			mHandler.sendEmptyMessage(mWhat);
		}
	}
}
