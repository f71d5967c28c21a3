package com.brivara.digitalprint.manager;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State of one visit to the print shop, set by SDKTools when the host opens it: the host screen,
 * the user, the host's cloud token, the product the host asked for ("main" for the home page),
 * the cloud image ids the host handed in and the host's picker data. It also keeps the module's
 * open screens, its image folders and the print server setting.
 *
 * The print server's address is the shared preference "print_server" in the preferences file
 * "pptake" (for example http://127.0.0.1:8080); requests go to that address plus /print/HttpReq.
 */
public class PPtakeManager {

	public static final String PREFS = "pptake";
	public static final String PREF_SERVER = "print_server";

	private static PPtakeManager instance;

	private Context appContext;
	private Context parentContext;
	private String userID = "";
	private String token = "";
	private String productType = "main";
	private List<String> imageList;
	private Map<Object, Object> callbackInfo;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static synchronized PPtakeManager getInstance() {
		if (instance == null) {
			instance = new PPtakeManager();
		}
		return instance;
	}

	/** The same manager, for keeping the module's screens. */
	public static PPtakeManager getAppManager() {
		return getInstance();
	}

	/** Called by SDKTools on each entry from the host. */
	public void enter(Context context, String userID, String token, String productType,
			List<String> imageList, Map<Object, Object> callbackInfo) {
		// The host's context may be a screen; the application context, used for preferences and
		// folders, outlives it.
		this.parentContext = context;
		this.appContext = context.getApplicationContext();
		// Null ids become "" so they can be appended or compared without null checks.
		this.userID = userID == null ? "" : userID;
		this.token = token == null ? "" : token;
		// Stored as given: a null here replaces the "main" default.
		this.productType = productType;
		this.imageList = imageList;
		this.callbackInfo = callbackInfo;
	}

	/** The print server address from the setting, "" when it is not set. */
	public String getServerUrl() {
		// Before the first enter there is no context to read the setting from.
		if (appContext == null) {
			return "";
		}
		// Trimmed so spaces typed around the address do not reach request URLs.
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_SERVER, "").trim();
	}

	public Context getParentContext() {
		return parentContext;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public String getProductType() {
		return productType;
	}

	/** Cloud image ids handed in by the host, or null when the user picks them here. */
	public List<String> getImageList() {
		return imageList;
	}

	public void clearImageList() {
		imageList = null;
	}

	public Map<Object, Object> getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(Map<Object, Object> callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/** Downloaded pictures, named by the MD5 of their address plus ".jpg". */
	public File getImageParentFile() {
		return new File(getCacheRoot(), "images");
	}

	/** Cropped and rotated pictures. */
	public File getImageCropFile() {
		return new File(getCacheRoot(), "crop");
	}

	private File getCacheRoot() {
		// Before enter, appContext is null and this throws NullPointerException. Without external
		// storage the internal cache is used.
		File root = appContext.getExternalCacheDir();
		if (root == null) {
			root = appContext.getCacheDir();
		}
		return new File(root, "pptake");
	}

	/** Deletes the downloaded and cropped pictures. */
	public void clearCache(Context context) {
		deleteFiles(getImageParentFile());
		deleteFiles(getImageCropFile());
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// A folder is emptied before its own delete, which fails on a non-empty folder; failed
		// deletes are ignored and the top folder stays.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}

	public void addActivity(Activity activity) {
		// Duplicates are kept; finishActivity removes one occurrence per call.
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Closes every screen of the module that is still open. */
	public void finishAllActivity() {
		// Works on a copy, because a finish that calls finishActivity would otherwise change the
		// list while it is iterated.
		List<Activity> open = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
