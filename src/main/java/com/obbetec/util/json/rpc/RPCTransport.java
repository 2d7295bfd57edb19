/*
 * Pluggable way to POST a request object to a URL and return the parsed reply.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONObject;

import java.io.IOException;

public interface RPCTransport {

	public JSONItem post(String url, JSONObject request) throws IOException, RPCException, JSONException;
}
