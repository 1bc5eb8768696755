package com.example.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules that registering, signing up and publishing apply before they call the server. */
public class FormatCheckTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(FormatCheck.isMobileNO("13912345678"));
		assertFalse(FormatCheck.isMobileNO("12912345678"));
		assertFalse(FormatCheck.isMobileNO("1391234567"));
		assertFalse(FormatCheck.isMobileNO("139123456789"));
		assertFalse(FormatCheck.isMobileNO("1391234567a"));
	}

	@Test
	public void lengthBoundsAreExclusive() {
		// a password must have 6 to 16 characters: stringLengthBetween(pwd, 5, 17)
		assertFalse(FormatCheck.stringLengthBetween("12345", 5, 17));
		assertTrue(FormatCheck.stringLengthBetween("123456", 5, 17));
		assertTrue(FormatCheck.stringLengthBetween("1234567890123456", 5, 17));
		assertFalse(FormatCheck.stringLengthBetween("12345678901234567", 5, 17));
		// a name counts a Chinese character as two: ten of them fit in (0, 21), eleven don't
		assertTrue(FormatCheck.nameLengthBetween("一二三四五六七八九十", 0, 21));
		// Eleven characters count 22, which is past 21; the ten above count 20.
		assertFalse(FormatCheck.nameLengthBetween("一二三四五六七八九十一", 0, 21));
		// An empty name counts 0, which is not above the exclusive lower bound 0, so it is
		// refused.
		assertFalse(FormatCheck.nameLengthBetween("", 0, 21));
		// the sign-up count must lie in 1..1000: between(n, 0, 1001)
		assertFalse(FormatCheck.between(0, 0, 1001));
		assertTrue(FormatCheck.between(1000, 0, 1001));
	}

	@Test
	public void blankAndMultiLineTextIsRefused() {
		assertFalse(FormatCheck.notAllSpace("   "));
		// A tab counts as blank too.
		assertFalse(FormatCheck.notAllSpace("\t "));
		assertTrue(FormatCheck.notAllSpace(" a "));
		// An empty string passes, so this check alone does not make a field required.
		assertTrue(FormatCheck.notAllSpace(""));
		assertFalse(FormatCheck.notContainEnter("a\nb"));
		assertTrue(FormatCheck.notContainEnter("a b"));
	}
}
