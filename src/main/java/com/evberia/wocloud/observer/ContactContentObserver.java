package com.evberia.wocloud.observer;

import android.content.Context;
import android.os.Handler;

/**
 * The device's contacts: with contact auto-backup on, a change backs the contacts up again (the
 * service's message 3).
 */
public class ContactContentObserver extends AutoBackupContentObserver {

	public ContactContentObserver(Context context, Handler handler) {
		// Only a stored 1 under auto_backup_contacts sends message 3; an unset key reads 0.
		super(context, handler, "auto_backup_contacts", 3);
	}
}
