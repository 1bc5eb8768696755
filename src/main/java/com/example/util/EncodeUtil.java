/*
 * Hashes a string's UTF-8 bytes with JCA "SHA" (SHA-1) and returns lowercase hex; on any
 * exception, including a null input, it prints the trace and returns null.
 */
package com.example.util;

import java.security.MessageDigest;

public class EncodeUtil {

	public static final String KEY_SHA = "SHA";

	/**
	 * 计算 SHA 摘要，并将摘要字节转为十六进制字符串
	 */
	public static String encodeSHA(String oriString) {

		String mac = null;
		try {
			MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
			byte[] midbytes = oriString.getBytes("UTF-8");
			sha.update(midbytes);
			midbytes = sha.digest();
			StringBuilder hex = new StringBuilder();
			// %02x keeps leading zeros, so SHA-1's 20 bytes always give 40 characters.
			for (byte b : midbytes)
				hex.append(String.format("%02x", b));
			mac = hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}
}
