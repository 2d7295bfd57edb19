/*
 * Calls a remote method over JSON-RPC 1.0, 1.1 or 2.0. call builds the request for the chosen
 * version, with params as an array and id 1, posts it through an RPCTransport (DefaultRPCTransport
 * unless one is given) and checks the reply. A defined error member raises RequestException, a
 * mismatched version tag or id raises the matching exception, and otherwise the result member is
 * returned.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.JSONArray;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONInt;
import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONNull;
import com.obbetec.util.json.JSONObject;
import com.obbetec.util.json.JSONString;
import com.obbetec.util.json.JSONType;

import java.io.IOException;

public class JSONRPC {

	/**
	 * Shared version tags, written into requests and compared with the version member of replies.
	 */
	private static final JSONString _1_1 = new JSONString("1.1");
	private static final JSONString _2_0 = new JSONString("2.0");

	/**
	 * Declares only IOException; RPCException and its subclasses extend it, so they still
	 * propagate.
	 */
	public static JSONItem call(Version version, String url, String method, JSONItem params) throws IOException {
		return call(version, url, method, params, DefaultRPCTransport.getInstance());
	}

	public static JSONItem call(Version version, String url, String method,
			JSONItem params, RPCTransport transport) throws IOException, RPCException {
		assert null != version;
		assert null != url;
		assert null != method;
		assert null != params;
		assert null != transport;

		JSONObject request;
		// Any version other than 1.1 and 2.0 gets a 1.0 request, which carries no version member.
		switch (version) {
		case _1_1:
			request = request1_1(method, params);
			break;
		case _2_0:
			request = request2_0(method, params);
			break;
		default:
			request = request1_0(method, params);
			break;
		}

		JSONItem response;
		try {
			response = transport.post(url, request);
		} catch (JSONException jsone) {
			// A reply that fails to parse surfaces as InvalidJSONResponseException, an
			// RPCException.
			throw new InvalidJSONResponseException(jsone);
		}

		// Read back from the built request so the reply is compared with exactly what was sent, id
		// 1.
		JSONItem requestId = request.getProperty("id");

		JSONItem rval;
		if (null != response) {
			switch (version) {
			case _1_1:
				rval = response1_1(response, requestId);
				break;
			case _2_0:
				rval = response2_0(response, requestId);
				break;
			default:
				rval = response1_0(response, requestId);
				break;
			}
		} else {
			// A transport returning null gives the caller JSONNull instead of null.
			rval = JSONNull.getInstance();
		}

		return rval;
	}

	private static JSONObject request1_0(String method, JSONItem params) {
		// build a valid 1.0 RPC request
		JSONObject request = new JSONObject();
		request.put("method", new JSONString(method));
		request.put("params", asArray(params));
		request.put("id", new JSONInt(1));
		return request;
	}

	private static JSONObject request1_1(String method, JSONItem params) {
		// build a valid 1.1 RPC request
		JSONObject request = new JSONObject();
		request.put("version", _1_1);
		request.put("method", new JSONString(method));
		request.put("id", new JSONInt(1));
		request.put("params", asArray(params));
		return request;
	}

	private static JSONObject request2_0(String method, JSONItem params) {
		// build a valid 2.0 RPC request
		JSONObject request = new JSONObject();
		request.put("jsonrpc", _2_0);
		request.put("method", new JSONString(method));
		request.put("id", new JSONInt(1));
		request.put("params", asArray(params));
		return request;
	}

	private static JSONItem response1_0(JSONItem response, JSONItem requestId)
			throws RPCException {
		// first check error
		JSONItem error = response.getProperty("error");
		// The error member is checked before the id, so an error reply raises RequestException
		// even if its id differs; 1.0 and 1.1 use the whole error value as the message.
		if (error.isDefined()) {
			throw new RequestException(error);
		}

		JSONItem result = response.getProperty("result");
		JSONItem responseId = response.getProperty("id");

		// check id match
		if (!responseId.equals(requestId)) {
			throw new IDMismatchException(requestId, responseId);
		}

		return result;
	}

	private static JSONItem response1_1(JSONItem response, JSONItem requestId)
			throws RPCException {
		// first check error
		JSONItem error = response.getProperty("error");
		if (error.isDefined()) {
			throw new RequestException(error);
		}

		// check version match
		JSONItem version = response.getProperty("version");
		JSONItem result = response.getProperty("result");
		JSONItem responseId = response.getProperty("id");

		// A 1.1 reply must carry a version member equal to the string "1.1".
		if (!version.equals(_1_1)) {
			throw new VersionMismatchException(_1_1, version);
		}

		if (!responseId.equals(requestId)) {
			throw new IDMismatchException(requestId, responseId);
		}

		return result;
	}

	private static JSONItem response2_0(JSONItem response, JSONItem requestId)
			throws RPCException {
		// first check error
		JSONItem error = response.getProperty("error");
		if (error.isDefined()) {
			// 2.0 errors are split into their code and message members.
			JSONItem code = error.getProperty("code");
			JSONItem message = error.getProperty("message");
			throw new RequestException(code, message);
		}

		// check version match
		JSONItem version = response.getProperty("jsonrpc");
		JSONItem result = response.getProperty("result");
		JSONItem responseId = response.getProperty("id");

		if (!version.equals(_2_0)) {
			throw new VersionMismatchException(_2_0, version);
		}

		if (!responseId.equals(requestId)) {
			throw new IDMismatchException(requestId, responseId);
		}

		return result;
	}

	/**
	 * A null params becomes an empty array, an array is sent as is, and any other value is wrapped
	 * in a new JSONArray, so params always go out as an array.
	 */
	private static JSONItem asArray(JSONItem item) {
		JSONItem rval;
		if (null == item) {
			rval = new JSONArray();
		} else if (item.getType() == JSONType.ARRAY) {
			// return this value
			rval = item;
		} else {
			rval = new JSONArray(item);
		}
		return rval;
	}
}
