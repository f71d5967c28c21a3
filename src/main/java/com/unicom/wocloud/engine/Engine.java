/*
 * Adds a network gate and request dispatch to the listener hub. sendRequest first calls start.
 * When a NetworkStatus is present and reports no connection, start clears the pull flags on the
 * shared Lock and broadcasts noticeNoConnection. Otherwise sendRequest starts a new SyncThread
 * that carries this engine, its database adapter and the activity flag. Collaborators such as the
 * DAOs, database adapter and lock are set through setters after construction, not through the
 * constructor.
 */
package com.unicom.wocloud.engine;

import android.content.Context;

import com.gallavio.client.push.CTPService;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.model.Lock;
import com.unicom.wocloud.protocol.request.Request;
import com.unicom.wocloud.store.DbAdapter;
import com.unicom.wocloud.store.DbUserConfig;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.store.GroupShareDao;
import com.unicom.wocloud.utils.WoCloudConfig;

public class Engine extends AbstractDataEngine {
	private WoCloudConfig cloudConfig;
	private NetworkStatus networkStatus;
	private SyncThread syncThread;
	private DbAdapter dbAdapter;
	private DbUserConfig mDbUser;
	private GroupShareDao groupShareDao;
	
	
	
	
	public GroupShareDao getGroupShareDao() {
		return groupShareDao;
	}

	public void setGroupShareDao(GroupShareDao groupShareDao) {
		this.groupShareDao = groupShareDao;
	}

	private FriendDAO friendDAO;

	private Lock lock;

	public Engine(NetworkStatus networkStatus, WoCloudConfig cloudConfig) {
		this.networkStatus = networkStatus;
		this.cloudConfig = cloudConfig;
	}
 
	@Override
	public boolean start(int activityFlag) {
		// With a null networkStatus the check is skipped entirely and the request counts as
		// connected.
		boolean isConnect = true;
		if (networkStatus != null) {
			if (!networkStatus.isConnected()) {
				// setLock must have been called before any offline start, because lock is
				// dereferenced here without a null check.
				lock.setPullBackUp(false);
				lock.setPullFriend(false);
				lock.setPullMessage(false);
				lock.setPullShareMsg(false);
				lock.setPullSNSMsg(false);
				noticeNoConnection(activityFlag);
				isConnect = false;
			}
		}

		return isConnect;
	}

	@Override
	public void sendRequest(Context context, Request request, int con_mode,
			int activityFlag) {
		// Starting the sync
		boolean started = start(activityFlag);
		if (started) {
			// Each call builds and starts a fresh thread and overwrites syncThread; an earlier
			// thread keeps running on its own. dbAdapter is passed as currently held, which may
			// still be null.
			syncThread = new SyncThread(context, this, request, con_mode,
					dbAdapter, activityFlag);
			syncThread.start();
		}
	}

	@Override
	public void end() {

		// Only drops the reference; a SyncThread that is running is neither interrupted nor
		// joined.
		if (syncThread != null) {
			syncThread = null;
		}
	}
	
	public void endPush(){
		CTPService ctpService = CTPService.getInstance();
		ctpService.stopService();
	}

	public DbAdapter getDbAdapter() {
		return dbAdapter;
	}

	public void setDbAdapter(DbAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public WoCloudConfig getCloudConfig() {
		return cloudConfig;
	}

	public void setCloudConfig(WoCloudConfig cloudConfig) {
		this.cloudConfig = cloudConfig;
	}

	public FriendDAO getFriendDAO() {
		return friendDAO;
	}

	public void setFriendDAO(FriendDAO friendDAO) {
		this.friendDAO = friendDAO;
	}

	public DbUserConfig getDbUser() {
		return mDbUser;
	}

	public void setDbUser(DbUserConfig mDbUser) {
		this.mDbUser = mDbUser;
	}

	public void setLock(Lock lock) {
		this.lock = lock;
	}

}
