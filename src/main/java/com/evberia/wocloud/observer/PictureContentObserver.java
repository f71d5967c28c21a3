package com.evberia.wocloud.observer;

import android.content.Context;
import android.os.Handler;

import com.evberia.wocloud.util.HandlerCode;

/** The device's pictures: with picture auto-backup on, a change starts a picture backup. */
public class PictureContentObserver extends AutoBackupContentObserver {

	public PictureContentObserver(Context context, Handler handler) {
		// Only a stored 1 under auto_backup_picture sends the message; any notified change counts,
		// not only a new picture.
		super(context, handler, "auto_backup_picture", HandlerCode.START_AUTO_BACKUP_PIC);
	}
}
