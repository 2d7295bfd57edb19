package com.drabenix.util;

import java.io.Writer;
import java.util.Arrays;

/**
 * A growable character buffer without synchronization. It is also a Writer whose writes append,
 * and a CharArrayReference to its current content.
 */
public class UnsyncStringBuffer extends Writer implements CharArrayReference {

	private char[] m_array;
	private int m_length;

	/**
	 * Creates an empty buffer.
	 */
	public UnsyncStringBuffer() {
		// The buffer is unsynchronized; only one thread may use it at a time.
		this(16);
	}

	/**
	 * @param capacity the number of characters held before the buffer grows.
	 */
	public UnsyncStringBuffer(final int capacity) {
		// A capacity of 0 works: the first append grows the array to the length it needs.
		m_array = new char[capacity];
	}

	/**
	 * @param string the initial content.
	 */
	public UnsyncStringBuffer(final String string) {
		this(string.length() + 16);
		append(string);
	}

	/**
	 * @param c the character to append.
	 * @return this buffer.
	 */
	@Override
	public UnsyncStringBuffer append(final char c) {
		ensureCapacity(m_length + 1);
		m_array[m_length++] = c;
		return this;
	}

	/**
	 * @param value the number whose decimal text is appended.
	 * @return this buffer.
	 */
	public UnsyncStringBuffer append(final int value) {
		return append(String.valueOf(value));
	}

	/**
	 * @param value the number whose text, as String.valueOf gives it, is appended.
	 * @return this buffer.
	 */
	public UnsyncStringBuffer append(final double value) {
		return append(String.valueOf(value));
	}

	/**
	 * @param text the characters to append; null appends "null".
	 * @return this buffer.
	 */
	@Override
	public UnsyncStringBuffer append(final CharSequence text) {
		// Null appends the four characters "null", as StringBuilder does.
		final CharSequence value = text == null ? "null" : text;
		final int length = value.length();
		ensureCapacity(m_length + length);
		for (int i = 0; i < length; ++i) {
			m_array[m_length++] = value.charAt(i);
		}
		return this;
	}

	/**
	 * @param s the string holding the characters.
	 * @param offset the index of the first character to append.
	 * @param length the number of characters to append.
	 * @return this buffer.
	 */
	public UnsyncStringBuffer append(final String s, final int offset, final int length) {
		// Capacity is ensured before getChars writes into the array at m_length.
		ensureCapacity(m_length + length);
		s.getChars(offset, offset + length, m_array, m_length);
		m_length += length;
		return this;
	}

	@Override
	public void write(final char[] buffer, final int offset, final int length) {
		ensureCapacity(m_length + length);
		System.arraycopy(buffer, offset, m_array, m_length, length);
		m_length += length;
	}

	@Override
	public void write(final int c) {
		append((char) c);
	}

	@Override
	public void write(final String s, final int offset, final int length) {
		append(s, offset, length);
	}

	@Override
	public void flush() {
	}

	/**
	 * Does nothing, so the buffer stays usable after a try-with-resources block.
	 */
	@Override
	public void close() {
	}

	/**
	 * Empties the buffer.
	 */
	public void clear() {
		// Keeps the array. A shallow copy shares it, so later appends overwrite characters that
		// copy holds.
		m_length = 0;
	}

	/**
	 * @param count the number of characters to remove from the end.
	 */
	public void deleteLast(final int count) {
		// Only lowers the length; the characters stay in the array until overwritten.
		m_length -= count;
	}

	@Override
	public char[] getArray() {
		// The internal array, usually longer than the content; only getLength characters are
		// valid, and later writes change it.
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
	 * A deep copy holds its own characters; a shallow one shares this buffer's array until it grows.
	 */
	@Override
	public CharArrayReference copy(final boolean deep) {
		return new CharString(deep ? Arrays.copyOf(m_array, m_length) : m_array, m_length);
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof CharSequence && CharSequence.compare(this, (CharSequence) o) == 0;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return new String(m_array, 0, m_length);
	}

	private void ensureCapacity(final int capacity) {
		if (capacity > m_array.length) {
			// Grows to at least double: 16 full plus one character gives 32; 40 characters into an
			// empty 16 give 40.
			m_array = Arrays.copyOf(m_array, Math.max(capacity, m_array.length * 2));
		}
	}
}
