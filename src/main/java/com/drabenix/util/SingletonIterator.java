package com.drabenix.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over exactly one element.
 */
public class SingletonIterator<T> implements Iterator<T> {

	private final T m_element;
	private boolean m_hasNext = true;

	/**
	 * @param element the one element to iterate over.
	 */
	public SingletonIterator(final T element) {
		m_element = element;
	}

	@Override
	public boolean hasNext() {
		// A null element is still returned once.
		return m_hasNext;
	}

	@Override
	public T next() {
		if (!m_hasNext) {
			throw new NoSuchElementException();
		}
		// remove keeps Iterator's default, which throws UnsupportedOperationException.
		m_hasNext = false;
		return m_element;
	}
}
