package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.NullIterator;
import com.drabenix.util.UnsyncStringBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A JSON value that is an array.
 */
public class JSONArray extends JSONItem {

	/** The list of JSON items in this array. */
	private final List<JSONItem> m_items = new ArrayList<JSONItem>();


	/**
	 * Create an empty instance of the <code>JSONArray</code> class.
	 */
	public JSONArray() {
		// Arrays have no scalar text of their own; asString builds the text on demand by
		// serializing the items.
		super(CharArrayReference.NULL_REFERENCE);
	}


	/**
	 * Create an instance of the <code>JSONArray</code> class containing at least one item.
	 *
	 * @param firstItem the first JSON item in this array.
	 * @param otherItems additional JSON items to be added to this array.
	 */
	public JSONArray(final JSONItem firstItem, final JSONItem... otherItems) {
		// Chaining to the no-argument constructor sets the null text reference before any item is
		// added.
		this();
		m_items.add(firstItem);
		// Items are added in argument order, so firstItem is always index 0.
		for (JSONItem item : otherItems) {
			m_items.add(item);
		}
	}


	/**
	 * Create an instance of the <code>JSONArray</code> class from a collection of JSON items.
	 *
	 * @param items the collection of JSON items to be added to this array.
	 */
	public JSONArray(final Collection<? extends JSONItem> items) {
		this();
		// Items are shared with the caller's collection, not copied; later changes to an item show
		// in this array.
		m_items.addAll(items);
	}

	/**
	 * Create a copy of a JSONArray.
	 *
	 * @param original the original instance.
	 */
	protected JSONArray(final JSONArray original) {
		super(CharArrayReference.NULL_REFERENCE);
		// Deep copy: each element is copied through its own copy(), so changing the copy never
		// affects the original's items.
		for (JSONItem item : original.m_items) {
			m_items.add(item.copy());
		}
	}

	@Override
	public JSONType getType() {
		return JSONType.ARRAY;
	}

	@Override
	public CharArrayReference asString() {
		// A fresh buffer on every call, so the result reflects the current items, including items
		// added after construction.
		UnsyncStringBuffer buffer = new UnsyncStringBuffer();
		serialize(buffer);
		return buffer;
	}


	@Override
	public void serialize(final UnsyncStringBuffer buffer) {
		buffer.append('[');
		// Puts a comma before every item but the first, e.g. three items give "[a,b,c]"; an empty
		// array gives "[]".
		boolean comma = false;
		for (JSONItem item : m_items) {
			if (comma) {
				buffer.append(',');
			} else {
				comma = true;
			}
			item.serialize(buffer);
		}
		buffer.append(']');
	}


	@Override
	public JSONItem copy() {
		return new JSONArray(this);
	}


	/**
	 * Add an anonymous item to this array. If non-null the key parameter is ignored.
	 *
	 * @param key not used by JSON array items. This must be null as it is not possible to add items with keys to an array.
	 * @param item the item to be added to the array.
	 */
	@Override
	public final void put(final String key, final JSONItem item) {
		// With assertions disabled a non-null key is silently dropped and the item is still
		// appended.
		assert key == null : "Arrays require anonymous properties.";
		m_items.add(item);
	}


	/**
	 * @return <code>false</code>; arrays are never equal to another item.
	 * @see com.obbetec.util.json.JSONItem#equals(com.obbetec.util.json.JSONItem)
	 */
	@Override
	public boolean equals(final JSONItem item) {
		// Always false, even when compared with itself, so two arrays never count as equal through
		// this method.
		return false;
	}

	@Override
	public boolean equalsAtLeastOne(JSONItem item) {
		// With another array, true if any pair of elements across the two is equal; with a scalar,
		// true if any element equals it. Either way an empty array always gives false.
		boolean result = false;
		if (item.getType() == this.getType()) {
			final List<JSONItem> other = ((JSONArray) item).m_items;
			for (JSONItem otherItem : other) {
				for (JSONItem ownItem : m_items) {
					if (otherItem.equals(ownItem)) {
						result = true;
						break;
					}
				}
				if (result) {
					break;
				}
			}

		} else {
			for (JSONItem ownItem : m_items) {
				if (item.equals(ownItem)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @return the length of the array.
	 * @see com.obbetec.util.json.JSONItem#length()
	 */
	@Override
	public final int length() {
		return m_items.size();
	}


	/**
	 * If the input parameter is a valid index, return the array element, otherwise return JSONUndefined.
	 *
	 * @param index the array index of the requested element.
	 * @return the JSON element, or JSONUndefined if the index is not valid.
	 */
	@Override
	public final JSONItem get(final int index) {
		// Out-of-range indexes, including negative ones, give JSONUndefined instead of throwing,
		// so callers can probe freely.
		return index < 0 || index >= m_items.size() ? JSONUndefined.getInstance() : m_items.get(index);
	}


	/**
	 * If the parameter is "[]", return an iterator that iterates over the elements of this array. If the parameter starts with "[].", return an
	 * iterator over the matching properties of each element. Otherwise return a null iterator.
	 *
	 * @param path the property path.
	 * @return an iterator over the matching items, or a null iterator if the path is not an array contents path.
	 */
	@Override
	public Iterator<JSONItem> getProperties(final String path) {
		final int pathLen = path.length();

		// Only "[]" and "[].prop" are handled; "[]x" or "[]" followed by anything else falls
		// through to the null iterator.
		if (pathLen >= 2 && path.startsWith("[]")) {

			// If the parameter is "[]", return the entire array.
			if (pathLen == 2) {
				// This is the live list iterator, so it throws on concurrent modification of this
				// array.
				return m_items.iterator();
			}

			// If this request is valid, iterate over elements in the array.
			if (path.indexOf('.') == 2) {

				// Return a merged iterator.
				return new Iterator<JSONItem>() {

					/** The index of the currently active sub-iterator. */
					private int m_index = 0;

					/** The desired sub-property within each element. */
					private final String m_property = path.substring(3);

					/** The current sub-array iterator. */
					private Iterator<JSONItem> m_iterator = null;

					@Override
					public boolean hasNext() {

						// While there is no valid sub-iterator.
						while (m_iterator == null || !m_iterator.hasNext()) {

							// Discard the current non-functional iterator.
							m_iterator = null;

							// If there are no more sub-arrays.
							if (m_index >= m_items.size()) {
								// All elements are used up; m_iterator stays null so hasNext
								// returns false from now on.
								break;
							}

							// Get the new sub-iterator.
							m_iterator = m_items.get(m_index).getProperties(m_property);
							// The index moves forward only after the sub-iterator is fetched, so
							// each element is asked exactly once.
							m_index += 1;
						}

						// Return true until the last sub-child is exhausted.
						return m_iterator != null && m_iterator.hasNext();
					}

					@Override
					public JSONItem next() {
						// Calling hasNext first moves on to the next non-empty sub-iterator, so
						// next() works without a prior hasNext call.
						if (hasNext()) {
							return m_iterator.next();
						}
						throw new NoSuchElementException();
					}

					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}
				};
			}
		}

		// This path is not a valid array contents path.
		return NullIterator.getInstance();
	}

	@Override
	public boolean toBoolean() {
		// Follows JavaScript-like truthiness by size: an empty array is false and any non-empty
		// array is true.
		return this.length() > 0;
	}

	@Override
	public void sort(Comparator<JSONItem> c) {
		// Sorts in place and changes the order that serialize and get(int) see.
		Collections.sort(this.m_items, c);
	}
}
