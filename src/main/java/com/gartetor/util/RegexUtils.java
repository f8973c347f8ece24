/*
 * URL and ISBN checks. getISBN scans the text for digit runs, first of ISBN-13 length and then of
 * ISBN-10 length. A single hyphen or space may follow any digit inside a run. The first run whose
 * check digit holds is returned with its separators removed.
 */
package com.gartetor.util;

import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern URL_PATTERN = Pattern.compile(
			"^https?://[A-Za-z0-9.-]+(:\\d+)?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);

	/** 是否为http/https地址 */
	public static boolean checkUrl(String url) {
		return url != null && URL_PATTERN.matcher(url).matches();
	}

	/**
	 * 取出文本中的ISBN（先找ISBN-13，再找ISBN-10），数字间可有连字符或空格，
	 * 校验位须正确。返回去掉分隔符的号码，没有则返回null。
	 */
	public static String getISBN(String text) {
		if (text == null) {
			return null;
		}
		// ISBN-13 is tried first, so a valid 13-digit number anywhere wins over an earlier
		// ISBN-10.
		String isbn = findIsbn(text, 13);
		if (isbn == null) {
			isbn = findIsbn(text, 10);
		}
		return isbn;
	}

	private static String findIsbn(String text, int length) {
		for (int start = 0; start < text.length(); start++) {
			// 从一串数字的开头读起
			if (!isDigit(text.charAt(start)) || (start > 0 && isDigit(text.charAt(start - 1)))) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			int i = start;
			// Reading stops once length characters are collected.
			while (i < text.length() && sb.length() < length) {
				char c = text.charAt(i);
				// X, in either case, is allowed only as the tenth character of an ISBN-10 and is
				// stored uppercase.
				if (isDigit(c) || (length == 10 && sb.length() == 9 && (c == 'X' || c == 'x'))) {
					sb.append(Character.toUpperCase(c));
				} else if ((c == '-' || c == ' ') && isDigit(text.charAt(i - 1))) {
					// 数字之间的单个分隔符
				} else {
					// Anything else ends the run, including a second separator in a row, because
					// the character before it is not a digit.
					break;
				}
				i++;
			}
			// 号码后面紧跟数字说明是更长的数字串
			if (sb.length() != length || (i < text.length() && isDigit(text.charAt(i)))) {
				// A run that is too short, or that is followed by yet another digit, is skipped.
				continue;
			}
			String isbn = sb.toString();
			// A run whose check digit fails is skipped too, and the scan continues from the next
			// run.
			if (length == 13 ? isValid13(isbn) : isValid10(isbn)) {
				return isbn;
			}
		}
		return null;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isValid13(String isbn) {
		// Only the 978 and 979 prefixes are accepted.
		if (!isbn.startsWith("978") && !isbn.startsWith("979")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 13; i++) {
			int d = isbn.charAt(i) - '0';
			// The weights alternate 1 and 3 from the left, and the number is valid when the sum is
			// a multiple of 10. 9780306406157 sums to 100, so it is valid.
			sum += (i % 2 == 0) ? d : d * 3;
		}
		return sum % 10 == 0;
	}

	private static boolean isValid10(String isbn) {
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			char c = isbn.charAt(i);
			// The weights run from 10 down to 1, and X counts as 10. 0306406152 sums to 132 = 12 ×
			// 11, so it is valid.
			int d = (c == 'X') ? 10 : c - '0';
			sum += d * (10 - i);
		}
		return sum % 11 == 0;
	}
}
