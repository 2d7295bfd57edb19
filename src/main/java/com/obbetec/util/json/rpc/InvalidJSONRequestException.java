/*
 * Reports unusable request JSON, optionally wrapping the JSONException whose message is appended
 * and which becomes the cause.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONException;

public class InvalidJSONRequestException extends RPCException {

	public InvalidJSONRequestException() {
		super("Invalid JSON specified for request.");
	}

	public InvalidJSONRequestException(JSONException cause) {
		super("Invalid JSON specified for request. [cause=" + cause.getMessage() + "].");
		initCause(cause);
	}
}
