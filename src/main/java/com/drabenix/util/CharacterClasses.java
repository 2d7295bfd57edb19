package com.drabenix.util;

/**
 * Character class tests for the parsers.
 */
public final class CharacterClasses {

	private CharacterClasses() {
	}

	/**
	 * @param c the character to test.
	 * @return true for a space, tab, carriage return or line feed.
	 */
	public static boolean isWhitespace(final char c) {
		// Only these four; other Unicode spaces are not whitespace here.
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/**
	 * @param c the character to test.
	 * @return true for 0-9, a-f and A-F.
	 */
	public static boolean isHexidecimalCharacter(final char c) {
		// ASCII letters and digits only, with no prefix.
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
