// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

/**
 * Format checks.
 */
public class HHFormatUtils {

	/**
	 * A mainland China mobile number: 11 digits, 1 then 3-9.
	 */
	public static boolean isMobile(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	/**
	 * A phone number the app accepts as a login name: a mainland mobile number.
	 */
	public static boolean isPhone(String text) {
		return isMobile(text);
	}
}
