/*
 * Base for JSONService implementations that defaults aliases to NullIterator's shared instance and
 * the request schema to null.
 */
package com.obbetec.util.json.rpc;

import com.drabenix.util.NullIterator;
import com.obbetec.util.json.JSONSchema;

import java.util.Iterator;

public abstract class AbstractJSONService<T> implements JSONService<T> {

	public Iterator<String> aliases() {
		return NullIterator.getInstance();
	}

	public JSONSchema getRequestSchema() {
		return null;
	}
}
