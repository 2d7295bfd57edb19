/*
 * Named, aliasable service with a request schema whose execute runs a method with session data,
 * failing with CodedException.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONSchema;

import java.util.Iterator;

public interface JSONService<T> {

	String getName();

	Iterator<String> aliases();

	JSONSchema getRequestSchema();

	JSONItem execute(T sessionData, String method, JSONItem params) throws CodedException;
}
