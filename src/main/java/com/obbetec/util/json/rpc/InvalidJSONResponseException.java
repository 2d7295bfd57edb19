/*
 * Wraps a JSONException from reading an RPC reply, with no message of its own.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONException;

public class InvalidJSONResponseException extends RPCException {

	public InvalidJSONResponseException(JSONException cause) {
		initCause(cause);
	}
}
