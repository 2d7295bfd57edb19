package com.drabenix.util;

/**
 * An immutable CharArrayReference.
 */
public final class CharString implements CharArrayReference {

	private final char[] m_array;
	private final int m_length;

	/**
	 * @param string the characters of the new reference.
	 */
	public CharString(final String string) {
		// The array comes from toCharArray, so no caller holds it.
		this(string.toCharArray(), string.length());
	}

	/**
	 * Keeps the array given; only its first length characters belong to this reference.
	 */
	CharString(final char[] array, final int length) {
		m_array = array;
		m_length = length;
	}

	@Override
	public char[] getArray() {
		return m_array;
	}

	@Override
	public int getOffset() {
		return 0;
	}

	@Override
	public int getLength() {
		return m_length;
	}

	/**
	 * The characters never change, so the copy is this reference itself.
	 */
	@Override
	public CharArrayReference copy(final boolean deep) {
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof CharSequence && CharSequence.compare(this, (CharSequence) o) == 0;
	}

	@Override
	public int hashCode() {
		// Hashes as a String with the same characters does, so it agrees with equals.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return new String(m_array, 0, m_length);
	}
}
