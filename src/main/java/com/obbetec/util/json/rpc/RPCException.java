/*
 * Base of the RPC exceptions; extending IOException lets them pass through methods declaring
 * IOException.
 */
package com.obbetec.util.json.rpc;

import java.io.IOException;

public class RPCException extends IOException {

	protected RPCException() {
		super();
	}

	protected RPCException(String message) {
		super(message);
	}
}
