package com.unicom.wocloud.engine;

import android.content.Context;

import com.unicom.wocloud.event.WoCloudEventAdapter;
import com.unicom.wocloud.protocol.request.Request;

/**
 * Data engine listener.
 */
public interface DataEngineListener {

	/**
	 * Checks whether a request may be sent.
	 */
	boolean start(int intactivityFlag);

	/**
	 * Called when the sync ended.
	 */
	void end();

	/**
	 * The invocation of this callback tells the SyncThread to start a sync
	 * process immediately.
	 * 
	 * @param context
	 *            Android context, needed to access local storage
	 */
	void sendRequest(Context context, Request request, int con_mode,
			int activityFlag);

	/**
	 * The remove and clear methods below only act on listeners added here. Removing by flag drops
	 * a single listener that carries that flag.
	 */
	void addListener(WoCloudEventAdapter listener);

	void removeListener(WoCloudEventAdapter listener);

	/**
	 * Identifies a listener by the activity flag it was created with rather than by reference.
	 */
	void removeListener(int activityFlag);

	void clearListener();
}
