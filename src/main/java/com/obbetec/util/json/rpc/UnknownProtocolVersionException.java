/*
 * Raised when a request's version or jsonrpc member names an unsupported revision.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONItem;

public class UnknownProtocolVersionException extends RPCException
{
    UnknownProtocolVersionException(JSONItem node)
    {
	super("Unsupported JSON-RPC version [" + node + "].");
    }
}
