package com.drabenix.util;

/**
 * Parses decimal integers from character references without building a String.
 */
public final class SimpleIntParser {

	private SimpleIntParser() {
	}

	/**
	 * @param text an optional leading '-' followed by decimal digits.
	 * @return the value of the text.
	 * @throws NumberFormatException if the text is not such a number or does not fit in an int.
	 */
	public static int parseInt(final CharArrayReference text) {
		final int length = text.length();
		// No '+' and no spaces are accepted.
		final boolean negative = length > 0 && text.charAt(0) == '-';
		// The negative limit is one larger: 2147483648, for -2147483648, which an int cannot hold
		// as a positive value.
		final long limit = negative ? -(long) Integer.MIN_VALUE : Integer.MAX_VALUE;
		int x = negative ? 1 : 0;

		// Empty text and a lone '-' are refused.
		if (x == length) {
			throw new NumberFormatException("For input string: \"" + text + "\"");
		}

		long value = 0;
		for (; x < length; ++x) {
			final char c = text.charAt(x);
			// A bad character throws below before its value is used; a value at most ten times the
			// limit stays well inside a long.
			value = value * 10 + (c - '0');
			if (c < '0' || c > '9' || value > limit) {
				throw new NumberFormatException("For input string: \"" + text + "\"");
			}
		}

		return (int) (negative ? -value : value);
	}
}
