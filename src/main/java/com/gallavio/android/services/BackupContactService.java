/*
 * Runs as a background Android service that stands in for the home screen of the sync controller,
 * so the controller's screen calls land on an object with no visible UI. On creation it takes the
 * shared localization, customization, source manager and controller from the app initializer,
 * registers itself as the home screen, refreshes the enabled sources and, during a running sync,
 * the syncing state. It then exposes itself through a static field and loads the signed-in user's
 * profile, face path and push setting, asking the server for the user icon only when online.
 */
package com.gallavio.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavio.android.AndroidAppSyncSourceManager;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.gallavio.android.controller.AndroidHomeScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.HomeScreenController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.AppSyncSource;
import com.gallavio.client.source.AppSyncSourceConfig;
import com.gallavio.client.ui.Bitmap;
import com.gallavio.client.ui.HomeScreen;
import com.gallavio.client.ui.UISyncSourceContainer;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncSource;
import com.unicom.wocloud.engine.TaskEngine;
import com.unicom.wocloud.model.ModelUserConfig;
import com.unicom.wocloud.protocol.request.RequestUserIcon;

import java.util.Enumeration;
import java.util.Vector;

public class BackupContactService extends Service implements HomeScreen,
		UISyncSourceContainer {

	private AndroidAppSyncSourceManager appSyncSourceManager;
	private Localization localization;
	private Customization customization;
	private AndroidHomeScreenController homeScreenController;

	private TaskEngine taskEngine;
	private ModelUserConfig mUserInfo; // 用户信息
	private String mFacePath; // 头像路径
	private String mPushValue; // 推送通知设置
	/**
	 * Assigned in onCreate after the controller wiring and before user data is loaded; nothing in
	 * this class clears it.
	 */
	public static BackupContactService instance = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer initializer = App.i().getAppInitializer();
		initializer.initService(this);

		localization = initializer.getLocalization();
		customization = initializer.getCustomization();
		appSyncSourceManager = initializer.getAppSyncSourceManager();

		Controller controller = initializer.getController();
		homeScreenController = (AndroidHomeScreenController) controller
				.getHomeScreenController();
		// Done before the refresh calls below so the controller already holds this object as its
		// screen when they run.
		homeScreenController.setHomeScreen(this);

		initialize(homeScreenController);

		homeScreenController.updateEnabledSources();

		// If we are synchronizing, we want to show the synchronizing UI
		if (homeScreenController.isSynchronizing()) {
			homeScreenController.updateSynchronizingUI();
		}

		instance = this;
		initVariable();
	}

	/**
	 * Walks the visible sources and acts only on the contacts one. The sync menu call fires only
	 * when another source follows contacts in the list, passing true as its first argument when
	 * the contacts UI index is 4. Contacts is then reset to the default sync type in both its sync
	 * config and app config, enabled, and its sync flag cleared.
	 */
	private void initView() {
		Vector appSources = homeScreenController.getVisibleItems();
		Enumeration iter = appSources.elements();
		AppSyncSource appSource = null;
		while (iter.hasMoreElements()) {
			appSource = (AppSyncSource) iter.nextElement();
			// source id 1 is the contacts source
			if (appSource.getId() == AndroidAppSyncSourceManager.CONTACTS_ID) {
				appSource.getUISyncSourceController();

				if (iter.hasMoreElements()) {
					
					if(appSource.getUiSourceIndex() == 4){
						homeScreenController.syncMenuSelected(true,true);
					}else{
						homeScreenController.syncMenuSelected(false,true);
					}
				}
				AppSyncSourceConfig appConfig = appSource.getConfig();
				SyncSource syncSource = appSource.getSyncSource();
				appSource.setSyncFlag(false);
				SourceConfig config = syncSource.getConfig();
				config.setSyncMode(AppSyncSource.DEFAULT_SYNC_TYPE);
				appConfig.setEnabled(true);
				appConfig.setSyncType(AppSyncSource.DEFAULT_SYNC_TYPE);
			}
		}
	}

	public void initVariable() {
		com.unicom.wocloud.controller.Controller controller = com.unicom.wocloud.controller.Controller.getInstance();
		// The engine is kept in a field while user data comes from local storage first.
		taskEngine = controller.createTaskEngine();
		// 本地数据库赋值
		getUserInfo();
		// The icon request goes out only when connected, so an offline start keeps just the
		// locally stored values.
		if (controller.getNetworkStatus().isConnected()) {
			gettUserIcon();
		}

	}

	/**
	 * 获取用户头像
	 */
	private void gettUserIcon() {
		RequestUserIcon request = new RequestUserIcon();
		// The request is encoded before it is handed to a newly obtained engine for sending.
		request.encoding();
		com.unicom.wocloud.controller.Controller controller = com.unicom.wocloud.controller.Controller.getInstance();
		controller.creatEngine().sendRequest(this, request, 131, 13);
	}

	/**
	 * 从本地数据库中获取用户信息
	 */
	private void getUserInfo() {
		// A null or empty user id sets all three cached values to null instead of querying
		// storage.
		if (AppInitializer.userId == null || AppInitializer.userId.equals("")) {
			// 用户信息
			mUserInfo = null;
			// 头像路径
			mFacePath = null;
			// 推送通知
			mPushValue = null;
		} else {
			// 用户信息
			mUserInfo = com.unicom.wocloud.controller.Controller.getInstance().getDbUser()
					.getModelUserByUserID(this);
			// 头像路径
			mFacePath = com.unicom.wocloud.controller.Controller.getInstance().creatEngine()
					.getCloudConfig().getUserFace(AppInitializer.userId);
			// Both the face path and the push setting are looked up by user id in the cloud config
			// of a newly obtained engine.
			mPushValue = com.unicom.wocloud.controller.Controller.getInstance().creatEngine().getCloudConfig()
					.getPushNotification(AppInitializer.userId);
		}
	}

	/**
	 * From here on the screen callbacks do nothing, since this service draws no UI; getUiScreen
	 * returns null and isLocked always reports false.
	 */
	@Override
	public void addSyncAllButton(String title, Bitmap icon,
			Bitmap backgroundUnselected, Bitmap backgroundSelected) {
		// Nothing to do here.

	}

	@Override
	public void deselectIndex(int index) {
		// Nothing to do here.

	}

	@Override
	public Object getUiScreen() {
		return null;
	}

	@Override
	public void initialize(HomeScreenController controller) {
		// Nothing to do here.

	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void redraw() {

	}

	@Override
	public void setSelectedIndex(int index) {
		// Nothing to do here.

	}

	@Override
	public void setSyncAllEnabled(boolean enabled) {

	}

	@Override
	public void setSyncAllSelected(boolean selected) {

	}

	@Override
	public void setSyncAllText(String text) {

	}

	@Override
	public void setSyncMenuText(String text) {
		// Nothing to do here.

	}

	@Override
	public void unlock() {

	}

	@Override
	public void updateVisibleItems() {

	}
}
