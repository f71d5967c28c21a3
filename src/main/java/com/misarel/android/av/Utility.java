package com.misarel.android.av;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Utility {

	private static final String PREFIX = "android.permission.";

	private static final Map<String, String> PERMISSIONS = new HashMap<String, String>();

	static {
		PERMISSIONS.put("INTERNET", "访问网络");
		PERMISSIONS.put("ACCESS_NETWORK_STATE", "获取网络状态");
		PERMISSIONS.put("READ_PHONE_STATE", "读取手机状态和身份");
		PERMISSIONS.put("CALL_PHONE", "直接拨打电话");
		PERMISSIONS.put("SEND_SMS", "发送短信");
		PERMISSIONS.put("RECEIVE_SMS", "接收短信");
		PERMISSIONS.put("READ_SMS", "读取短信");
		PERMISSIONS.put("READ_CONTACTS", "读取联系人");
		PERMISSIONS.put("ACCESS_FINE_LOCATION", "获取精确位置");
		PERMISSIONS.put("CAMERA", "拍照和录像");
		PERMISSIONS.put("RECORD_AUDIO", "录音");
		PERMISSIONS.put("WRITE_EXTERNAL_STORAGE", "修改或删除存储卡内容");
		PERMISSIONS.put("RECEIVE_BOOT_COMPLETED", "开机自动启动");
	}

	/**
	 * Reads the stream to its end in the given charset and closes it.
	 */
	public static String readInputStream(InputStream ips, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = ips.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString(charset);
		} finally {
			ips.close();
		}
	}

	/**
	 * What a permission lets the app do, for the detail screen; a permission with no description
	 * shows its name without the android.permission. prefix.
	 */
	public static String permissionTransform(String permission) {
		String name = permission.startsWith(PREFIX) ? permission.substring(PREFIX.length()) : permission;
		String des = PERMISSIONS.get(name);
		return des == null ? name : des;
	}
}
