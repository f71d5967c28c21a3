package com.evberia.wocloud.observer;

import android.content.Context;
import android.os.Handler;

import com.evberia.wocloud.util.HandlerCode;

/** The device's videos: with video auto-backup on, a change starts a video backup. */
public class VideoContentObserver extends AutoBackupContentObserver {

	public VideoContentObserver(Context context, Handler handler) {
		// Only a stored 1 under auto_backup_video sends the message; an unset key reads 0.
		super(context, handler, "auto_backup_video", HandlerCode.START_AUTO_BACKUP_VIDEO);
	}
}
