/*
 * Null-safe blank check: true for null, "" or a string containing only Character.isWhitespace
 * characters.
 */
package com.gartetor.util;

public class TextUtils {

	/** null、空串或只含空白字符 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// Returns at the first non-whitespace character, so a long string with early text is
			// cheap to check.
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
