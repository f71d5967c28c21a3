package com.brivara.digitalprint.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Prices, digests, phone numbers and the encoded reply text of the print server. Prices arrive
 * from the server as yuan strings ("12.5"); the host's pay screen takes whole fen.
 */
public class StringUtils {

	/**
	 * A yuan amount shown with two decimals: "12.5" gives "12.50"; text that is no number is
	 * shown as it came.
	 */
	public static String getFinalPrice(String price) {
		try {
			// Rounds half up: "12.345" gives "12.35". A null price is also caught and returned as
			// null.
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return price;
		}
	}

	/**
	 * A yuan amount as whole fen: "12.5" gives "1250"; an empty or unparsable price gives "0".
	 */
	public static String getPriceByFen(String price) {
		try {
			// "12.345" is 1234.5 fen and gives "1235"; "0.1" gives "10".
			return new BigDecimal(price.trim()).movePointRight(2)
					.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0";
		}
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String getMd5Password(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes to two hex digits, so the result is always 32
				// chars.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Mainland mobile numbers have 11 digits. */
	public static boolean isMobileLengthValidate(String mobile) {
		return mobile != null && mobile.length() == 11;
	}

	/** 11 digits starting with 1. */
	public static boolean isMobileCorrect(String mobile) {
		// matches() needs the whole string to fit; spaces or a leading +86 fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Base64 text to its bytes, one char per byte (ISO-8859-1). */
	public static String getBase64DecodeString(String text) {
		try {
			// ISO-8859-1 maps each byte to one char and back, so the bytes survive for
			// encryptByKey and getUTF8DecodeString.
			return new String(Base64.decode(text, Base64.DEFAULT), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * XORs each char with the key's chars in turn; applying it twice with the same key gives the
	 * text back. An empty key leaves the text as it is.
	 */
	public static String encryptByKey(String text, String key) {
		if (key == null || key.length() == 0) {
			return text;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each result char keeps only its low byte, so the output stays byte-per-char text.
			chars[i] = (char) ((chars[i] ^ key.charAt(i % key.length())) & 0xff);
		}
		return new String(chars);
	}

	/** Byte-per-char text (ISO-8859-1) read as UTF-8. */
	public static String getUTF8DecodeString(String text) {
		try {
			return new String(text.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
