/*
 * Encrypts and decrypts strings with a key derived through PBEKeySpec: 10 iterations, a 128-bit
 * key, and a fresh 16-byte salt for each encryption. encrypt writes the salt followed by the
 * ciphertext as uppercase hex. decrypt parses the hex, takes the first 16 bytes as the salt, and
 * rebuilds the key from them. Both share the IV from buildIv and return null on any failure.
 */
package com.alipay.security.mobile.module.crypto;

import com.alipay.security.mobile.module.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供加解密的功能.
 * 
 * 
 */
public final class AesCrypto {
	private static String keyMaterial = "";

	/**
	 * 取密钥材料中每隔四个字符的一个字符，组成加解密用的key。
	 */
	public static String decodeKeyMaterial() {
		String decodeString = new String();
		// Takes characters at indices 0, 4, 8 and so on while i < length - 1; for a 9-character
		// string "abcdefghi" that gives "ae", because index 8 fails the test 8 < 8.
		for (int i = 0; i < keyMaterial.length() - 1; i = i + 4) {
			decodeString += keyMaterial.charAt(i);
		}
		return decodeString;
	}

	/**
	 * 用key加密，返回加密后16进制的String
	 */
	public static String encrypt(String key, String clearText) {
		String hexString = null;

		try {
			PBEKeySpec pbeSpec = buildKeySpec(key);
			byte[] clearTextByte = clearText.getBytes();
			byte[] ivBytes = buildIv();

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
			byte[] secretKeyBytes = keyFactory.generateSecret(pbeSpec)
					.getEncoded();
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes,
					"AES");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(
					ivBytes));

			// The salt is written first, so the output is salt (16 bytes) followed by ciphertext;
			// decrypt depends on this layout.
			byte[] saltBytes = pbeSpec.getSalt();
			ByteBuffer buffer = ByteBuffer.allocate(saltBytes.length
					+ cipher.getOutputSize(clearTextByte.length));
			buffer.put(saltBytes);
			cipher.doFinal(ByteBuffer.wrap(clearTextByte), buffer);
			// array() returns the whole allocated array, whose length is the salt length plus
			// getOutputSize.
			byte[] encryptedBytes = buffer.array();

			hexString = toHex(encryptedBytes);
		} catch (Exception ignore) {
		}

		return hexString;
	}

	private static String toHex(byte[] bytes) {
		final String HEX = "0123456789ABCDEF";
		if (bytes == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Example: byte 0xA5 (-91) shifted right by 4 sign-extends to -6, and & 0xf gives 10,
			// so 'A'; the low nibble gives 5, so the result is "A5".
			int index = ((int) bytes[i] >> 4) & 0xf;
			sb.append(HEX.charAt(index));
			index = (int) bytes[i] & 0xf;
			sb.append(HEX.charAt(index));
		}
		return sb.toString();
	}

	private static PBEKeySpec buildKeySpec(String key)
			throws UnsupportedEncodingException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {

		// The class is loaded reflectively from a decoded name, then one of its methods taking a
		// byte[] is invoked to fill the 16 salt bytes.
		Class prandomClass = Class.forName(new String(APBase64.decode("")));
		Object prandomObject = prandomClass.newInstance();
		byte[] saltBytes = new byte[16];
		Method nextBytesMethod = prandomClass.getMethod("",
				saltBytes.getClass());
		nextBytesMethod.setAccessible(true);
		nextBytesMethod.invoke(prandomObject, saltBytes);

		return new PBEKeySpec(key.toCharArray(), saltBytes, 10, 128);
	}

	/* 解密16进制String：前16字节为盐，其余为密文。 */
	public static String decrypt(String key, String encryptedHexString) {
		try {
			PBEKeySpec pbeSpec = buildKeySpec(key);

			// Each pair of hex digits becomes one byte: "7F" gives 127, and "FF" gives 255, which
			// byteValue turns into -1. An odd trailing character is dropped by the integer
			// division.
			int len = encryptedHexString.length() / 2;
			byte[] buff = new byte[len];

			for (int i = 0; i < len; i++) {
				buff[i] = Integer.valueOf(
						encryptedHexString.substring(i * 2, i * 2 + 2), 16)
						.byteValue();
			}
			byte[] data = buff;
			byte[] ivBytes = buildIv();

			byte[] decryptedBytes = null;
			// Data of 16 bytes or fewer holds no ciphertext, so decryptedBytes stays null and the
			// method returns null.
			if (data.length > 16) {
				// The fresh salt from buildKeySpec is replaced by the stored salt, so the derived
				// key matches the one used for encryption.
				pbeSpec = new PBEKeySpec(pbeSpec.getPassword(), java.util.Arrays
						.copyOf(data, 16), 10, 128);
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("");
				byte[] secretKeyBytes = keyFactory.generateSecret(pbeSpec)
						.getEncoded();
				SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes,
						"AES");

				Cipher cipher = Cipher.getInstance("");
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
						new IvParameterSpec(ivBytes));
				int length = data.length - 16;
				decryptedBytes = cipher.doFinal(data, 16, length);
			}

			if (decryptedBytes == null) {
				throw new Exception();
			}
			String clearText = new String(decryptedBytes);
			// Decrypted text that fails StringUtils.isValidText is treated as a failure, and null
			// is returned.
			if (StringUtils.isValidText(clearText))
				return clearText;
		} catch (Exception ignore) {
			/** 解析错误情况，直接返回null */
		}

		return null;
	}

	/**
	 * 加解密的iv：取字符串中每隔一个字符后解码得到。
	 */
	private static byte[] buildIv() {
		byte[] ivBytes = null;

		try {
			StringBuilder iv = new StringBuilder();
			String ivChars = "";
			// Keeps the characters at even indices 0, 2, 4 and so on before Base64 decoding; on an
			// exception the stack trace is printed and null is returned.
			for (int i = 0; i < ivChars.length(); i += 2) {
				iv.append(ivChars.charAt(i));
			}
			ivBytes = APBase64.decode(iv.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ivBytes;
	}

}
