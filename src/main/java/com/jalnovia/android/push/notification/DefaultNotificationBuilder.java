/*
 * Builds a big-text notification from the dotted payload keys of a message bundle. Tapping and
 * dismissing send broadcasts with the notification id to the receiver class from PushActions, and
 * each payload button sends an in-package broadcast with its index. Sound, vibration and lights
 * stay on unless the payload sets them to a value other than 1. The large icon is loaded before
 * building, so build blocks while an HTTP icon downloads.
 */
package com.jalnovia.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.ResourceUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushActions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 默认通知样式构造器
 * 
 */
public class DefaultNotificationBuilder implements NotificationBuilder {
	private Context context;
	private int notificationId;
	private Bundle data;

	/** @param context 上下文
	 * @param notificationId 通知ID
	 * @param data 通知数据 */
	public DefaultNotificationBuilder(Context context, int notificationId, Bundle data) {
		this.context = context;
		this.notificationId = notificationId;
		this.data = data;
	}

	@Override
	public Notification build() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 通知点击广播
		Intent clickBroadcastIntent = new Intent(PushActions.formatAction("android.push.notification.action.CLICKED",
				notificationId), null, context, PushActions.getReceiverClass());
		// The nid extra lets the receiver map the broadcast back to the saved notification;
		// formatAction also receives the same id.
		clickBroadcastIntent.putExtra("nid", notificationId);
		// 通知被取消广播
		Intent canceledBroadcastIntent = new Intent(PushActions.formatAction(
				"android.push.notification.action.CANCELED", notificationId), null, context,
				PushActions.getReceiverClass());
		canceledBroadcastIntent.putExtra("nid", notificationId);
		// 加载通知图标和大图标
		int resId = ResourceUtils.getDrawableId(context, BundleUtils.getString(data, "payload.icon", "icon"));
		Bitmap largeIcon = loadLargeIcon(BundleUtils.getString(data, "payload.largeIcon", null));
		// A negative id from getDrawableId counts as not found and falls back to the application
		// icon; without application info it stays negative and no small icon is set.
		if (resId < 0 && context.getApplicationInfo() != null) {
			resId = context.getApplicationInfo().icon;
		}
		// 配置辅助属性
		int defaults = 0;
		Uri sound = null;
		// 声音
		if (BundleUtils.getInt(data, "payload.ring", 1) == 1) {
			String soundName = BundleUtils.getString(data, "payload.ringRaw", null);
			// A ringRaw that is null or "default" skips the raw lookup. A resolved raw id becomes
			// an android.resource URI for a custom sound, and a negative id falls back to the
			// system default sound flag.
			int soundId = soundName != null && !soundName.equals("default") ? ResourceUtils.getRawId(context, soundName) : -1;
			if (soundId >= 0) {
				sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
			} else {
				defaults |= Notification.DEFAULT_SOUND;
			}
		}
		// 震动
		if (BundleUtils.getInt(data, "payload.vibration", 1) == 1) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		// 闪光灯
		defaults |= BundleUtils.getInt(data, "payload.light", 1) == 1 ? Notification.DEFAULT_LIGHTS : 0;
		// 标题和内容
		String contentTitle = BundleUtils.getString(data, "payload.title", "");
		String contentText = BundleUtils.getString(data, "payload.content", "");
		// 大文本样式
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.setBigContentTitle(contentTitle);
		style.bigText(contentText);

		// 通知基本属性
		builder.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(
						PendingIntent.getBroadcast(context, 0, clickBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setDeleteIntent(
						PendingIntent.getBroadcast(context, 0, canceledBroadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setTicker(contentTitle).setWhen(System.currentTimeMillis()).setDefaults(defaults).setStyle(style);
		// 设置图标
		if (resId >= 0) {
			builder.setSmallIcon(resId);
		}
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		if (sound != null) {
			builder.setSound(sound);
		}

		// 添加按钮
		String[] buttons = BundleUtils.getStringArray(data, "payload.buttons", new String[0]);
		// Button i uses a request code derived from the notification id and i, with FLAG_UPDATE_CURRENT,
		// so each notification's buttons keep their own PendingIntent and nid extra.
		for (int i = 0; i < buttons.length; i++) {
			// 按钮名称
			String buttonName = BundleUtils.getString(data, "button_" + buttons[i] + ".title", buttons[i]);
			// 添加按钮单击广播
			Intent buttonClickBroadcastIntent = new Intent(
					PushActions.formatAction("android.push.notification.action.BUTTON_CLICKED"));
			// The button intent names no component: setPackage keeps delivery inside this app, and
			// every button's action comes from the same constant.
			buttonClickBroadcastIntent.setPackage(context.getPackageName());
			// The receiver tells buttons apart by this index; e.g. the third button of
			// notification 5 sends index 2 with request code 31*5+2 = 157.
			buttonClickBroadcastIntent.putExtra("clicked_button_index", i);
			buttonClickBroadcastIntent.putExtra("nid", notificationId);
			// 添加按钮
			builder.addAction(-1, buttonName,
					PendingIntent.getBroadcast(context, 31 * notificationId + i, buttonClickBroadcastIntent,
							PendingIntent.FLAG_UPDATE_CURRENT));
		}
		Notification notif = builder.build();
		// Plain assignment replaces any flags the builder set, leaving only FLAG_AUTO_CANCEL, so a
		// tap clears the notification.
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		return notif;
	}

	/** 加载大图标，如果URL为http开头，则通过网络加载，如果URL为本地资源，则通过本地资源加载。<br/>
	 * 当无法加载图标时返回null
	 * 
	 * @param largeIconUrl
	 *            大图标URL
	 * @return Bitmap 图标 */
	public Bitmap loadLargeIcon(String largeIconUrl) {
		// Returns null for a null or empty name, an IOException, or data that does not decode as
		// an image; the startsWith check sends https URLs down the network branch too.
		Bitmap icon = null;
		if (!StringUtils2.isEmpty(largeIconUrl)) {
			if (largeIconUrl.startsWith("http")) {
				// 从网络加载图标
				try {
					URL iconUrl = new URL(largeIconUrl);
					HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					icon = BitmapFactory.decodeStream(conn.getInputStream());
				} catch (IOException e) {
					Logger.warn("DefaultNotificationBuilder", "Load large icon from url failed, %s (url=%s)",
							e.getMessage(), largeIconUrl);
				}
			} else {
				// 从本地加载图标
				icon = BitmapFactory.decodeResource(context.getResources(),
						ResourceUtils.getDrawableId(context, largeIconUrl));
			}
			// 设置图标大小
			if (icon != null) {
				// Scaling to the platform's large-icon dimensions brings an image of any size to
				// the size the notification layout uses.
				icon = Bitmap.createScaledBitmap(icon, context.getResources().getDimensionPixelSize(
						android.R.dimen.notification_large_icon_width), context.getResources().getDimensionPixelSize(
						android.R.dimen.notification_large_icon_height), true);
			}
		}
		return icon;
	}
}
