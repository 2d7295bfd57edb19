package com.drabenix.util;

import java.util.ArrayList;

/**
 * An unsynchronized last-in, first-out stack.
 */
public class Stack<T> {

	private final ArrayList<T> m_items = new ArrayList<T>();

	/**
	 * @param item the item to put on top.
	 */
	public void push(final T item) {
		m_items.add(item);
	}

	/**
	 * @return the item removed from the top.
	 * @throws IndexOutOfBoundsException if the stack is empty.
	 */
	public T pop() {
		// Removing the last element never shifts the others, so push and pop take constant time.
		return m_items.remove(m_items.size() - 1);
	}

	/**
	 * @return true if the stack holds no item.
	 */
	public boolean isEmpty() {
		return m_items.isEmpty();
	}

	/**
	 * Removes every item.
	 */
	public void clear() {
		m_items.clear();
	}
}
