package com.drabenix.util;

import java.util.Collections;
import java.util.Iterator;

/**
 * Gives the iterator with no elements.
 */
public final class NullIterator {

	private NullIterator() {
	}

	/**
	 * @return an iterator with no elements.
	 */
	public static <T> Iterator<T> getInstance() {
		// Shared and empty; next throws NoSuchElementException.
		return Collections.emptyIterator();
	}
}
