package com.drabenix.util;

/**
 * A run of characters held in an array, readable as a CharSequence. Implementations compare equal
 * to any CharSequence, a String included, with the same characters.
 */
public interface CharArrayReference extends CharSequence {

	/**
	 * An empty reference.
	 */
	CharArrayReference NULL_REFERENCE = new CharString("");

	/**
	 * @return the array holding the characters, from {@link #getOffset()} for
	 *         {@link #getLength()} characters.
	 */
	char[] getArray();

	/**
	 * @return the index of the first character in {@link #getArray()}.
	 */
	int getOffset();

	/**
	 * @return the number of characters.
	 */
	int getLength();

	/**
	 * @param deep true for a copy that is independent of later changes to this reference; a
	 *            shallow copy may share its characters.
	 * @return an immutable copy of the characters.
	 */
	CharArrayReference copy(boolean deep);

	@Override
	default int length() {
		return getLength();
	}

	@Override
	default char charAt(final int index) {
		// Checks against the length, not the array, since the array may be longer, as a buffer
		// with spare capacity is.
		if (index < 0 || index >= getLength()) {
			throw new IndexOutOfBoundsException(index);
		}
		return getArray()[getOffset() + index];
	}

	@Override
	default CharSequence subSequence(final int start, final int end) {
		// Goes through a new String, so the result is independent of later changes.
		return toString().substring(start, end);
	}

	/**
	 * Compares the characters lexicographically, as String.compareTo does.
	 *
	 * @param other the reference to compare with.
	 * @return a negative number, zero or a positive number as this is less than, equal to or
	 *         greater than the other.
	 */
	default int compareTo(final CharArrayReference other) {
		// Compares by content, so any two implementations, or one and a String, can be ordered
		// together.
		return CharSequence.compare(this, other);
	}
}
