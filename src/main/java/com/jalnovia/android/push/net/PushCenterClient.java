/*
 * Sends signed asynchronous HTTP POST requests to the push center for tags, aliases, status
 * reports and runtime reports. Most calls go through post, which adds credentials, a timestamp and
 * a signature from sign, then posts and reports the outcome to the CompletionListener through a
 * ResultCallbackAdapter. reportRuntimeInfo builds its own parameter map, signs it the same way,
 * and posts it gzipped to a JsonResponseCallback.
 */
package com.jalnovia.android.push.net;

import android.content.Context;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.VersionInfo;
import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.AsyncRequest;
import com.jalnovia.android.util.DeviceInfo;
import com.jalnovia.android.common.util.HashUtils;
import com.jalnovia.android.util.MapBuilder;
import com.jalnovia.android.util.ObjectUtils;

import java.util.Map;
import java.util.TreeMap;

public class PushCenterClient
{
	private static String buildUrl(String uri)
	{
		return String.format("%s/%s",
				PushActions.getsPushCenterAddress(), uri);
	}

	/**
	 * The TreeMap copy sorts the keys, and the secret is added only to that copy, so it is never
	 * posted; e.g. {tag=a, appKey=x} with secret s gives "appKey=x&appSecret=s&tag=a" before
	 * hashing.
	 */
	private static String sign(String secret, Map<String, Object> params)
	{
		// Sort the parameters
		Map<String, Object> sortedParams = new TreeMap<String, Object>(params);
		sortedParams.put("appSecret", secret);

		// String to sign
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : sortedParams.entrySet())
		{
			// Each pair gets a leading '&', and substring(1) drops the extra one before the first
			// pair.
			sb.append('&').append(entry.getKey()).append('=')
					.append(entry.getValue());
		}

		// Generate the signature
		return HashUtils.digest(sb.substring(1));
	}

	public static void unbindAlias(Context context, String appId,
			String appKey, String clientId, CompletionListener listener)
	{
		post(context, appId, appKey, clientId, "api/unbindClientAlias",
				MapBuilder.of(), listener);
	}

	public static void setTag(Context context, String appId, String appKey,
			String clientId, String tag, CompletionListener listener)
	{
		post(context, appId, appKey, clientId, "api/setTag",
				MapBuilder.of("tag", tag), listener);
	}

	public static void deleteTag(Context context, String appId, String appKey,
			String clientId, String tag, CompletionListener listener)
	{
		post(context, appId, appKey, clientId, "api/deleteTag",
				MapBuilder.of("tag", tag), listener);
	}

	public static void bindAlias(Context context, String appId, String appKey,
			String clientId, String alias, CompletionListener listener)
	{
		post(context, appId, appKey, clientId, "api/bindClientAlias",
		MapBuilder.of("alias", alias), listener);
	}

	/**
	 * A null listener is ignored; ResultCallbackAdapter also reports through this method.
	 */
	static void invokeCallback(CompletionListener listener, int errorCode,
			String errorMessage)
	{
		if (listener != null)
			listener.onCompleted(errorCode, errorMessage);
	}

	private static void post(Context context, String appId, String appKey,
			String clientId, String uri, Map<String, Object> param,
			CompletionListener listener)
	{
		// Check if the application is registered
		if (clientId == null)
		{
			// Without a clientId no request is made, and the listener is called synchronously with
			// -1.
			invokeCallback(listener, -1, "App unregistered");
			return;
		}

		// Make signature
		param.put("appKey", appId);
		param.put("timestamp", System.currentTimeMillis());
		param.put("validTime", 600);
		param.put("clientId", clientId);
		// sign must run after every other field is added and before "sign" itself is put, so the
		// signature covers all sent fields but not itself.
		param.put("sign", sign(appKey, param));

		// Post to push center
		String url = buildUrl(uri);
		AsyncRequest.postAsync(url, param, new ResultCallbackAdapter(listener));
	}

	public static void reportStatus(Context context, String messageId,
			int messageType, String appId, String appKey, String clientId,
			int actionType)
	{
		// This overload logs the outcome through StatusReportCallback, which receives appId in its
		// appKey field.
		reportStatus(context, messageId, messageType, appId, appKey, clientId,
				actionType, new StatusReportCallback(messageId, appId,
						actionType));
	}

	/**
	 * Report the push message status
	 * 
	 * @param context The context
	 * @param messageId The message to report
	 * @param messageType The message type
	 * @param appId The application id
	 * @param appKey The application key
	 * @param clientId The client id
	 * @param actionType Action type
	 * @param listener Notified when the report completes
	 */
	public static void reportStatus(Context context, String messageId,
			int messageType, String appId, String appKey, String clientId,
			int actionType, CompletionListener listener)
	{
		// Create request fields

		post(context, appId, appKey, clientId, "api/statusReport",
				MapBuilder.of("identifier", messageId, "messageType",
						messageType, "actionType", actionType), listener);
	}

	// 上报终端运行状态
	public static void reportRuntimeInfo(Context context, String appId,
			String appKey, String clientId, String runtimeInfo,
			JsonResponseCallback callback)
	{
		// Unlike post, a null clientId is sent as an empty string instead of failing early.
		Map<String, Object> params = MapBuilder.of("appKey", appId, "clientId",
				ObjectUtils.firstNonNull(clientId, ""), "platform", 0,
				"sdkVersion", VersionInfo.VERSION, "appVersion",
				AppInfoUtils.getVersionName(context), "sysVersion",
				DeviceInfo.getOsVersion(), "devModel", DeviceInfo.getModel(),
				"runtimeInfo", runtimeInfo, "timestamp",
				System.currentTimeMillis(), "validTime", 600);
		params.put("sign", sign(appKey, params));

		String url = buildUrl("api/clientRuntimeInfoReport");
		AsyncRequest.postAsyncGzip(url, params, true, callback);
	}
}
