/*
 * Message-less RPCException subtype relying on the implicit no-argument constructor.
 */
package com.obbetec.util.json.rpc;

public class InvalidJSONPCallbackException extends RPCException {
}
