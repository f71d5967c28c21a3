package com.misarel.android.av;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits, the form the cloud-scan request carries.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Reads the stream to its end and closes it; null when it cannot be read.
	 */
	public static String getMD5(InputStream ips) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = ips.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return toHex(md.digest());
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			try {
				ips.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Null when the file cannot be opened.
	 */
	public static String getFileMD5(File file) {
		try {
			return getMD5(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
