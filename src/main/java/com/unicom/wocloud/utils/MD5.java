package com.unicom.wocloud.utils;

import java.security.NoSuchAlgorithmException;

/** MD5 of a string, as the contact backup tags its files: hands on to the app's MD5 helper. */
public class MD5 {

	public static String MD5Encode(String text) {
		try {
			return com.evberia.wocloud.android.lib.utils.MD5.getMD5(text);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this should not occur; it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
