/*
 * Process-wide static settings for the push SDK, plus helpers that build prefixed names and file
 * paths from them. The organization identifier set through setOrganizationIdentifier feeds every
 * derived value: action and key names start with it, and the external files directory is named
 * after it. The development flag picks which of two stored router and push center settings the
 * getters return. Both sets can therefore be configured up front and the mode switched later.
 * Setters store values with no checks, and the next read sees them.
 */
package com.jalnovia.android.push;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class PushActions {

	/**
	 * Prefix of every name from buildName and part of the directory path. Until it is set,
	 * formatAction and formatKey throw NullPointerException, because StringBuilder rejects a null
	 * string. Until then the directory path also contains the text null.
	 */
	private static String organizationIdentifier;
	/**
	 * Subdirectory name that both log path methods pass to getExternalFilesDir.
	 */
	public static final String DIRECTORY_DOCUMENTS = "Documents";
	private static boolean debugMode = false;
	/**
	 * Read on each call by the host, port and push center address getters to choose between the
	 * development and production values.
	 */
	private static boolean developmentMode = false;
	private static Class serviceClass;
	private static Class receiverClass;

	private static String serverIpRouterHost;
	private static int serverIpRouterPort;

	private static String developmentServerIpRouterHost;
	private static int developmentServerIpRouterPort;
	
	private static String pushCenterAddress;

	private static int socketTimeout = 30;
	private static String pushCenterDevelopmentAddress;

	private static int reconnectInterval = 10;

	/**
	 * Defaults are written as products: 2 * 60 = 120 here, and 10 * 60 = 600 for the heartbeat
	 * interval and the route result lifetime.
	 */
	private static int connectionMinTimeToLive = 2 * 60;

	private static int defaultHeartbeatInterval = 10 * 60;

	private static int defaultRouteResultTTL = 10 * 60;

	/**
	 * 48 * 60 * 60 = 172800.
	 */
	private static int notificationTimeout = 48 * 60 * 60;

	private static int minRefreshInterval = 10;

	/**
	 * 设置为开发者模式，true为开发者模式，false为生产模式
	 * 
	 * @param value
	 *            true为开发者模式，false为生产模式
	 */
	public static void enableDevelopmentMode(boolean value) {
		developmentMode = value;
	}

	/**
	 * 设置为调试模式，true为调试模式，false为发布版本
	 * 
	 * @param value
	 *            true为调试模式，false为发布版本
	 */
	public static void enableDebugMode(boolean value) {
		debugMode = value;
	}

	/**
	 * Formats the action.
	 * 
	 * @param names
	 *            The collection of name segments.
	 * @return The action.
	 */
	public static String formatAction(Object... names) {
		// formatAction and formatKey both delegate to buildName, so identical arguments give
		// identical strings.
		return buildName(names);
	}

	/**
	 * Formats the key.
	 * 
	 * @param names
	 *            The collection of name segments.
	 * @return The key.
	 */
	public static String formatKey(Object... names) {
		return buildName(names);
	}

	/**
	 * 由客户端设定的网络连接最短保活超时
	 */
	public static int getConnectionMinTimeToLive() {
		return connectionMinTimeToLive;
	}

	public static String getCrashDumpFilePath() {
		String filePath = "";
		try {
			// With organization identifier org, this gives <external
			// storage>/Android/data/org.push/Documents/crash_1_5.log. The 1 and 5 are fixed
			// literals, so every call returns the same path.
			filePath = String.format("%s/crash_%d_%d.log", getExternalFilesDir(DIRECTORY_DOCUMENTS).getAbsolutePath(),
					Integer.valueOf(1), Integer.valueOf(5));
		} catch (Throwable e) {
		}
		// Any Throwable, such as the FileNotFoundException from getExternalFilesDir, is swallowed,
		// and the result stays the empty string; callers get "" rather than an exception.
		return filePath;
	}

	/**
	 * 获取默认心跳间隔
	 */
	public static int getDefaultHeartbeatInterval() {
		return defaultHeartbeatInterval;
	}

	/**
	 * 默认的路由结果缓存有效时间
	 */
	public static int getDefaultRouteResultTTL() {
		return defaultRouteResultTTL;
	}

	public static String getDiagnosticLogFilePath() {
		String filePath = "";
		try {
			// Same directory and failure handling as the crash dump path, with the file named
			// diagnostic_1_5.log.
			filePath = String.format("%s/diagnostic_%d_%d.log", getExternalFilesDir(DIRECTORY_DOCUMENTS).getAbsolutePath(),
					Integer.valueOf(1), Integer.valueOf(5));
		} catch (Throwable e) {
		}
		return filePath;
	}

	public static File getExternalFilesDir(String directoryName) throws FileNotFoundException {
		// The path is built as text from the external storage root, not through Context:
		// Android/data/<organizationIdentifier>.push/<directoryName>/. It is created with its
		// parents on first use.
		File filesDir = new File(String.format("%s/Android/data/%s.push/%s/", Environment.getExternalStorageDirectory(),
				getOrganizationIdentifier(), directoryName));
		if (!filesDir.exists()) {
			// mkdirs returns false when it cannot create the directory, and that is reported as
			// FileNotFoundException carrying the absolute path. An existing directory is returned
			// without calling mkdirs.
			if (!filesDir.mkdirs()) {
				throw new FileNotFoundException(filesDir.getAbsolutePath());
			}
		}
		return filesDir;
	}

	/**
	 * 最短刷新间隔
	 * @return the minRefreshInterval
	 */
	public static int getMinRefreshInterval() {
		return minRefreshInterval;
	}

	/**
	 * 消息推送notification的超时时间
	 * @return the notificationTimeout
	 */
	public static int getNotificationTimeout() {
		return notificationTimeout;
	}

	public static String getOrganizationIdentifier() {
		return organizationIdentifier;
	}

	public static Class getReceiverClass() {
		return receiverClass;
	}

	public static int getReconnectInterval() {
		return reconnectInterval;
	}

	/**
	 * 路由服务器的域名
	 */
	public static String getServerIpRouterHost() {
		// The host and port getters each consult developmentMode separately on every call, so read
		// them under the same mode to get a matching pair.
		return isDevelopmentMode() ? developmentServerIpRouterHost : serverIpRouterHost;
	}

	/**
	 * 路由服务器的端口
	 */
	public static int getServerIpRouterPort() {
		return isDevelopmentMode() ? developmentServerIpRouterPort : serverIpRouterPort;
	}

	public static Class getServiceClass() {
		return serviceClass;
	}

	/**
	 * @return the socketTimeout
	 */
	public static int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * 发送的地址服务
	 */
	public static String getsPushCenterAddress() {
		// Returns pushCenterDevelopmentAddress in development mode and pushCenterAddress
		// otherwise; either is null if its setter was never called.
		return isDevelopmentMode() ? pushCenterDevelopmentAddress : pushCenterAddress;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isDevelopmentMode() {
		return developmentMode;
	}

	/**
	 * 由客户端设定的网络连接最短保活超时
	 */
	public static void setConnectionMinTimeToLive(int value) {
		// No range check: zero or negative values are stored as given, as in every int setter
		// here.
		connectionMinTimeToLive = value;
	}

	/**
	 * 设置默认心跳间隔
	 */
	public static void setDefaultHeartbeatInterval(int value) {
		defaultHeartbeatInterval = value;
	}

	/**
	 * 默认的路由结果缓存有效时间
	 */
	public static void setDefaultRouteResultTTL(int value) {
		defaultRouteResultTTL = value;
	}

	/**
	 * 最短刷新间隔
	 * @param minRefreshInterval
	 *            the minRefreshInterval to set
	 */
	public static void setMinRefreshInterval(int minRefreshInterval) {
		PushActions.minRefreshInterval = minRefreshInterval;
	}

	/**
	 * 消息推送notification的超时时间
	 * 
	 * @param notificationTimeout
	 *            the notificationTimeout to set
	 */
	public static void setNotificationTimeout(int notificationTimeout) {
		PushActions.notificationTimeout = notificationTimeout;
	}

	/**
	 * 设置开发商名称
	 */
	public static void setOrganizationIdentifier(String value) {
		organizationIdentifier = value;
	}

	/**
	 * 发送的地址服务
	 * @param address
	 */
	public static void setPushCenterAddress(String address) {
		pushCenterAddress = address;
	}

	/**
	 * 发送的测试地址
	 * @param pushCenterTestAddress
	 */
	public static void setPushCenterDevelopmentAddress(String pushCenterTestAddress) {
		pushCenterDevelopmentAddress = pushCenterTestAddress;
	}

	public static void setReceiverClass(Class value) {
		receiverClass = value;
	}

	public static void setReconnectInterval(int value) {
		reconnectInterval = value;
	}

	/**
	 * 设置路由服务器（开发者模式时）
	 */
	public static void setServerIpRouterDevelopmentHost(String host, int port) {
		// The development and production pairs live in separate fields, so setting one never
		// overwrites the other.
		developmentServerIpRouterHost = host;
		developmentServerIpRouterPort = port;
	}

	/**
	 * 设置路由服务器（生产模式时）
	 */
	public static void setServerIpRouterHost(String host, int port) {
		serverIpRouterHost = host;
		serverIpRouterPort = port;
	}

	public static void setServiceClassName(Class value) {
		serviceClass = value;
	}

	/**
	 * @param socketTimeout the socketTimeout to set
	 */
	public static void setSocketTimeout(int socketTimeout) {
		PushActions.socketTimeout = socketTimeout;
	}

	/**
	 * Builds the name.
	 * 
	 * @param tokens
	 *            The collection of name tokens.
	 * @return The name.
	 */
	private static String buildName(Object... tokens) {
		// Example: with organization identifier org, buildName("android.push.action", "x") gives
		// "org.android.push.action.x". With no tokens it returns the identifier alone.
		StringBuilder stringBuilder = new StringBuilder(getOrganizationIdentifier());
		for (Object token : tokens) {
			stringBuilder.append(".");
			// Each token becomes text through toString, so numbers work as segments, but a null
			// token throws NullPointerException.
			stringBuilder.append(token.toString());
		}
		return stringBuilder.toString();
	}
}
