/*
 * Wraps an unclassified exception from service execution, keeping it as cause and quoting its
 * message.
 */
package com.obbetec.util.json.rpc;

public class ServiceExecutionException extends RPCException {

	public ServiceExecutionException(Exception cause) {
		super("Unclassified exception raised during service execution: " + cause.getMessage());
		initCause(cause);
	}
}
