/*
 * Signals a missing required parameter, naming it in the message.
 */
package com.obbetec.util.json.rpc;

public class RequiredParameterException extends RPCException {

	public RequiredParameterException(String name) {
		super("Required parameter [" + name + "] missing.");
	}
}
