package com.drabenix.util;

/**
 * String helpers.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * @param s a string or null.
	 * @return the length of the string, 0 for null.
	 */
	public static int lengthOf(final String s) {
		// Null and the empty string both give 0.
		return s == null ? 0 : s.length();
	}
}
