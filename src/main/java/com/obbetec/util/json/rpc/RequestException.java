package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONUndefined;

public class RequestException extends RPCException {

	private final JSONItem m_code;

	/**
	 * For 1.0 and 1.1 the whole error value becomes the message and the code stays undefined.
	 */
	public RequestException(JSONItem error) {
		super(error.toString());
		// RPC 1.0/1.1 just show the provided error value for the message
		// with no extra classification.
		m_code = JSONUndefined.getInstance();
	}

	public RequestException(JSONItem code, JSONItem message) {
		super(message.toString());
		// Copied so the exception keeps its code independent of the response tree.
		m_code = code.copy();
	}

	public final JSONItem getCode() {
		return m_code;
	}
}
