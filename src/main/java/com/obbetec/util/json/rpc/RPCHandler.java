/*
 * Parser handler whose overrides do nothing: beginObject returns null as the object state and the
 * other overrides have empty bodies, so parsing through it keeps no data.
 */
package com.obbetec.util.json.rpc;

import com.drabenix.util.CharArrayReference;
import com.obbetec.util.json.AbstractHandler;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONItem;

public class RPCHandler extends AbstractHandler<Object> {

	public RPCHandler() {
	}

	@Override
	public Object beginObject(CharArrayReference name) throws JSONException {
		return null;
	}

	@Override
	public void endObject(CharArrayReference name, Object state)
			throws JSONException {
	}

	@Override
	public void beginArray(Object state, CharArrayReference name)
			throws JSONException {
	}

	@Override
	public void endArray(Object state, CharArrayReference name)
			throws JSONException {
	}

	@Override
	public void property(Object state, CharArrayReference name, JSONItem item)
			throws JSONException {
	}

}
