/*
 * Reports true for a null or zero-length string; whitespace-only text counts as non-empty.
 */
package com.belnedor.sdk.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
