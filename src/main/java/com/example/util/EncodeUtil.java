package com.example.util;

import java.security.MessageDigest;

public class EncodeUtil {

	public static final String KEY_SHA = "SHA";

	/**
	 * 计算 SHA 摘要，并将摘要字节按 UTF-8 转为字符串
	 */
	public static String encodeSHA(String oriString) {

		String mac = null;
		try {
			MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
			byte[] midbytes = oriString.getBytes("UTF-8");
			sha.update(midbytes);
			midbytes = sha.digest();
			mac = new String(midbytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}
}
