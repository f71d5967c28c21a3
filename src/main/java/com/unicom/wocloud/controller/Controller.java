/*
 * Holds the process-wide Controller singleton. It builds shared storage, configuration,
 * network-status and lock objects once from the application context, then injects them into the
 * Engine and TaskEngine that it creates lazily on first request. It also keeps two activity lists
 * so screens can register themselves and later be finished as a group, and it exposes the shared
 * collaborators and a picture map through getters.
 */
package com.unicom.wocloud.controller;

import android.app.Activity;

import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.engine.Engine;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.Lock;
import com.unicom.wocloud.store.DbAdapter;
import com.unicom.wocloud.store.DbUserConfig;
import com.unicom.wocloud.store.FriendDAO;
import com.unicom.wocloud.store.GroupShareDao;
import com.unicom.wocloud.utils.WoCloudConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wocloud controllers
 */
public final class Controller {
	private Engine engine; // 应用的业务逻辑入口
	private TaskEngine taskEngine; // 任务队列
	private NetworkStatus networkStatus;
	/**
	 * Activities registered through addShareActivity and finished as one batch by
	 * finishShareActivity.
	 */
	private List<Activity> shareActivityList = new ArrayList<Activity>();
	private List<Activity> mActivityList = new ArrayList<Activity>();
	private DbAdapter dbAdapter;

	private Map<Integer, String> picMap = new HashMap<Integer, String>();

	private FriendDAO friendDAO;

	private WoCloudConfig cloudConfig;

	private DbUserConfig mDbUser;

	private Lock lock;
	private GroupShareDao groupShareDao;

	public Controller() {
		// the SAPI handlers and the task engine read it before any engine is made
		this.networkStatus = new NetworkStatus(App.getContext().getApplicationContext());
		this.dbAdapter = new DbAdapter(App.getContext().getApplicationContext());

		this.friendDAO = new FriendDAO(App.getContext().getApplicationContext());

		this.cloudConfig = new WoCloudConfig(App.getContext().getApplicationContext());
		this.mDbUser = new DbUserConfig();
		lock = new Lock();
		groupShareDao = new GroupShareDao();

	}

	/**
	 * Returns the unique instance of Controller.
	 */
	public static Controller getInstance() {
		// The holder class is loaded only on the first call, so the Controller is built lazily and
		// exactly once under the JVM's class-initialization lock.
		return ControllerHolder.INSTANCE;
	}

	/**
	 * Holds the Controller unique instance.
	 */
	private static class ControllerHolder {
		private static final Controller INSTANCE = new Controller();
	}

	/**
	 * Creates the application Engine.
	 */
	public synchronized Engine creatEngine() {
		if (engine == null) {
			networkStatus = new NetworkStatus(App.getContext().getApplicationContext()); // 网络状态

			engine = new Engine(this.networkStatus, this.cloudConfig);
			this.engine.setDbAdapter(this.dbAdapter);
			this.engine.setFriendDAO(this.friendDAO);
			this.engine.setDbUser(this.mDbUser);
			this.engine.setLock(this.lock);
			this.engine.setGroupShareDao(groupShareDao);
		}
		return engine;
	}

	/**
	 * Lazily builds one TaskEngine with the NetworkStatus held at that moment; only the DbAdapter
	 * is injected afterwards.
	 */
	public synchronized TaskEngine createTaskEngine() {
		if (this.taskEngine == null) {
			this.taskEngine = new TaskEngine(this.networkStatus, this.cloudConfig);
			this.taskEngine.setDbAdapter(this.dbAdapter);
		}
		return this.taskEngine;
	}

	/**
	 * push the share activity to the share activity list
	 * 
	 * @param shareActivit
	 */
	public void addShareActivity(Activity shareActivit) {
		shareActivityList.add(shareActivit);
	}

	/**
	 * finish share activity from activitys list
	 */
	public void finishShareActivity() {
		for (Activity activity : shareActivityList) {
			activity.finish();
		}
		shareActivityList.clear();
	}

	public void addIndexActivity(Activity indexActivity) {

	}

	public void finishIndexActivity() {

	}

	/**
	 * push the activity to activitys list
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if (activity != null) {
			synchronized (mActivityList) {
				if (!mActivityList.contains(activity)) {
					mActivityList.add(activity);
				}
			}
		}
	}

	/**
	 * remove this activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		synchronized (mActivityList) {
			mActivityList.remove(activity);
		}
	}

	/**
	 * kill all activitys from list
	 */
	public void killAllActivity() {
		// Finishes every non-null activity while holding the list lock, then empties the list so a
		// later call does nothing.
		synchronized (mActivityList) {
			for (int i = 0; i < mActivityList.size(); i++) {
				if (mActivityList.get(i) != null) {
					mActivityList.get(i).finish();
				}
			}
			mActivityList.clear();
		}
	}

	public DbAdapter getDbAdapter() {
		return this.dbAdapter;
	}

	/**
	 * Replacing the adapter here does not re-run the setters already called on an existing Engine
	 * or TaskEngine.
	 */
	public void setDbAdapter(DbAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public DbUserConfig getDbUser() {
		return this.mDbUser;
	}

	public void setDbUser(DbUserConfig dbUser) {
		this.mDbUser = dbUser;
	}

	public NetworkStatus getNetworkStatus() {
		return this.networkStatus;
	}

	/**
	 * Recreates the lock if it has become null, so callers never receive null.
	 */
	public Lock getLock() {
		if (lock == null) {
			lock = new Lock();
		}
		return lock;
	}

	/**
	 * Returns the live map, so all callers share and modify the same instance.
	 */
	public Map<Integer, String> getPicMap() {
		return picMap;
	}
}
