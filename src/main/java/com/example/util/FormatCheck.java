/*
 * Static checks on input text and numbers, each returning a boolean.
 */
package com.example.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatCheck {

	public static boolean CheckAllNum(String number) {

		return number.matches("\\d+");

	}

	/**
	 * Both bounds are exclusive: between(5, 1, 5) is false and between(4, 1, 5) is true.
	 */
	public static boolean between(int num, int low, int high) {
		return num < high && num > low ? true : false;
	}

	public static boolean isMobileNO(String mobiles) {

		// Matches exactly 11 digits that start with 1 followed by a digit from 3 to 9.
		Pattern p = Pattern.compile("^(1[3-9][0-9])\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	public static boolean notStartWithSpace(String s) {
		return !s.startsWith(" ") && !s.startsWith("\t");
	}

	public static boolean notContainEnter(String s) {
		return !s.contains("\n");
	}

	public static boolean stringLengthBetween(String s, int low, int high) {
		return s.length() < high && s.length() > low ? true : false;
	}

	public static boolean nameLengthBetween(String s, int low, int high) {
		boolean b = false;

		try {
			// Encoding to GB2312 and decoding as ISO-8859-1 gives one char per byte, so the length
			// counts bytes: "ab" plus one Chinese character measures 4.
			s = new String(s.getBytes("gb2312"), "iso-8859-1");
			if (s.length() < high && s.length() > low) {
				b = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return b;

	}

	/**
	 * An empty string passes, while a string made only of spaces, tabs or other characters up to
	 * U+0020 fails.
	 */
	public static boolean notAllSpace(String s) {
		return s.length() == 0 ? true
				: !(s.trim().length() == 0) ? true : false;
	}
}
