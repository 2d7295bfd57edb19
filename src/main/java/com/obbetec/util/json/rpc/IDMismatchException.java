/*
 * Thrown when a reply's id differs from the request's id; the message shows both.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONItem;

public class IDMismatchException extends RPCException {

	public IDMismatchException(JSONItem request,
			JSONItem response) {
		super("Request ID [" + request + "] does not match response ID [" + response + "].");
	}
}
