/*
 * Signals a method name with no registered service, quoting that name.
 */
package com.obbetec.util.json.rpc;

public class UnknownServiceException extends RPCException
{
    UnknownServiceException(String method)
    {
	super("Unknown method [" + method + "].");
    }
}
