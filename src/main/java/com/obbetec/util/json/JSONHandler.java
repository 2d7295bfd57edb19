package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;

/**
 * The methods of this interface are invoked when data is being parsed from a stream to build the JSON object. This interface is generic, allowing the
 * parser to handle nested structures, and for the document handler to build nested data structures using the particular set of generic objects it defines.
 *
 * @param <T> an arbitrary type used to reference objects created during parsing. For example, it could be used to pass the DOM root object if parsing JSON
 * into a DOM structure or the user data structure.
 */
public interface JSONHandler<T> {

	/**
	 * @param key the name or key part of a JSON property or an anonymous key if in an array.
	 * @return state information identifying the JSON object being parsed. May return null. The information may be passed to the endObject-method.
	 * @throws JSONException if an error occurs during JSON parsing.
	 */
	T beginObject(CharArrayReference key) throws JSONException;


	/**
	 * @param key the name or key part of a JSON property or an anonymous key if in an array.
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @throws JSONException if an error occurs during JSON parsing.
	 */
	void endObject(CharArrayReference key, T value) throws JSONException;


	/**
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key the key of a JSON property.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	void beginArray(T value, CharArrayReference key) throws JSONException;


	/**
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key the key of a JSON property.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	void endArray(T value, CharArrayReference key) throws JSONException;


	/**
	 * This method is called for each JSON property of an object or item of an array.
	 *
	 * @param value information identifying the JSON object being parsed. This may be null.
	 * @param key either the JSON property key, or an arbitrary key value if an item of an array.
	 * @param item the parsed JSON item corresponding to the key.
	 * @throws JSONException if an error occurs during json parsing.
	 */
	void property(T value, CharArrayReference key, JSONItem item) throws JSONException;
}
