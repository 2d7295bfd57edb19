/*
 * Reports that a request's protocol version differs from its response's, quoting both values in
 * the message.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONItem;

public class VersionMismatchException extends RPCException
{
    public VersionMismatchException(JSONItem request, JSONItem response)
    {
	super("Request version [" + request
		+ "] does not match response version [" + response + "]");
    }

}
