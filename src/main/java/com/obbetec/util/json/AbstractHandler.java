package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;

/**
 * Abstract adapter class for receiving JSON parse events. The methods in this class are empty. A subclass extends this class and overrides only those
 * methods of interest.
 *
 * @param <T> an arbitrary type used to reference objects created during parsing.
 * <br><i>For example, it could be used to pass the DOM root object if parsing JSON into a DOM structure.</i>
 * @see com.obbetec.util.json.JSONHandler
 */
public abstract class AbstractHandler<T> implements JSONHandler<T> {


	/**
	 * @param key the name or key part of a JSON property or an anonymous key if in an array.
	 * @return information identifying the JSON object being parsed; this implementation returns null.
	 * @throws JSONException if an error occurs during JSON parsing.
	 */
	@Override
	public T beginObject(final CharArrayReference key) throws JSONException {
		// Returning null is allowed; the parser passes whatever is returned here back into
		// endObject, beginArray, endArray and property.
		return null;
	}


	/**
	 * @param key the name or key part of a JSON property or an anonymous key if in an array.
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @throws JSONException if an error occurs during JSON parsing.
	 */
	@Override
	public void endObject(final CharArrayReference key, final T value) throws JSONException {
		// Do nothing.
	}


	/**
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key the key of a JSON property.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	@Override
	public void beginArray(final T value, final CharArrayReference key) throws JSONException {
		// Do nothing.
	}


	/**
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key the key of a JSON property.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	@Override
	public void endArray(final T value, final CharArrayReference key) throws JSONException {
		// Do nothing.
	}


	/**
	 * This method is called for each JSON property of an object or item of an array.
	 *
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key either the JSON property key, or an arbitrary key value if an item of an array.
	 * @param item the parsed JSON item corresponding to the key.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	@Override
	public void property(final T value, final CharArrayReference key, final JSONItem item) throws JSONException {
		// Do nothing.
	}
}
