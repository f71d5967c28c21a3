/*
 * Runs one request off the caller's thread. The constructor wraps the engine and context in an
 * AccessManager, and run passes the stored request, action and activity flag to its sync method.
 */
package com.unicom.wocloud.engine;

import android.content.Context;

import com.unicom.wocloud.manage.AccessManager;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.store.DbAdapter;

public class SyncThread extends Thread {
	private Context context;
	private Request request;
	private int action;

	private int activityFlag;
	private AccessManager accessManager;

	public SyncThread(Context context, Engine server, Request request,
			int action, DbAdapter dbAdapter, int activityFlag) {

		this.request = request;
		this.context = context;
		this.action = action;
		this.activityFlag = activityFlag;
		accessManager = new AccessManager(server, context);

	}

	@Override
	public void run() {
		accessManager.sync(request, action, activityFlag);
	}

}
