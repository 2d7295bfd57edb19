/*
 * Checks the JSONRPC client. A local HttpServer hands each request body to a ServiceManager that
 * holds SumService, and calls are made for every Version. A second context returns a fixed reply
 * to check charset handling. The failure helper uses the call overload that takes a function, so
 * canned replies check id, version, error and parse failures without a server.
 */
package com.obbetec.util.json.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.obbetec.util.json.JSONArray;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONInt;
import com.obbetec.util.json.Utilities;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class JSONRPCTest {

	@Test
	public void callsServiceOverHttpForEachVersion() throws Exception {
		final ServiceManager<Object> manager = new ServiceManager<Object>();
		manager.add(new ServiceManagerTest.SumService());
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rpc", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			// A length of 0 makes the response chunked, since its size is not known in advance.
			exchange.sendResponseHeaders(200, 0);
			// Closing the writer ends the response body.
			try (Writer response = new OutputStreamWriter(exchange.getResponseBody(), StandardCharsets.UTF_8)) {
				manager.execute(null, null, new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), response);
			}
		});
		server.createContext("/text", exchange -> {
			// The reply declares no charset, yet holds characters beyond ASCII.
			final byte[] reply = "{\"id\":1,\"result\":\"\u00e9\u20ac\",\"error\":null}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// Here the exact byte length is sent, not 0, since the body is complete.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc";
			for (final Version version : Version.values()) {
				// The params [1,2] must sum to 3 under every version.
				assertEquals(version.name(), 3, JSONRPC.call(version, url, "sum", new JSONArray(new JSONInt(1), new JSONInt(2))).getInt());
			}
			// Version 2.0 accepts a single value, not an array, as params.
			assertEquals(4, JSONRPC.call(Version._2_0, url, "sum", new JSONInt(4)).getInt());
			// A reply with no charset is read as UTF-8.
			assertEquals("\u00e9\u20ac", JSONRPC.call(Version._1_0, url.replace("/rpc", "/text"), "m", new JSONArray()).toString());
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			server.stop(0);
		}
	}

	/**
	 * Returns the RPCException the call throws, or fails the test if none is thrown. The lambda
	 * ignores url and request and returns reply parsed.
	 */
	private static RPCException failure(final Version version, final String reply) throws Exception {
		try {
			JSONRPC.call(version, "http://unused", "m", new JSONArray(), (url, request) -> Utilities.parse(reply));
		} catch (RPCException e) {
			return e;
		}
		fail(reply);
		return null;
	}

	@Test
	public void checksTheReply() throws Exception {
		assertEquals(IDMismatchException.class, failure(Version._1_0, "{\"id\":2,\"result\":1,\"error\":null}").getClass());
		// The string "1" does not match the numeric id 1, so the id check cares about type.
		assertEquals(IDMismatchException.class, failure(Version._2_0, "{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"result\":1}").getClass());
		assertEquals(VersionMismatchException.class, failure(Version._1_1, "{\"version\":\"1.0\",\"id\":1,\"result\":1}").getClass());
		// A 2.0 reply without the jsonrpc member is a version mismatch.
		assertEquals(VersionMismatchException.class, failure(Version._2_0, "{\"id\":1,\"result\":1}").getClass());

		// An error object's code and message become a RequestException.
		final RequestException error = (RequestException) failure(Version._2_0,
				"{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":-32601,\"message\":\"no such method\"}}");
		assertEquals("no such method", error.getMessage());
		assertEquals(-32601, error.getCode().getInt());
		// A 1.1 error that is not an object becomes the message as serialized JSON.
		assertEquals("[\"x\",\"y\"]", failure(Version._1_1, "{\"version\":\"1.1\",\"id\":1,\"error\":[\"x\",\"y\"]}").getMessage());

		// A truncated reply throws a JSONException from the lambda, which the call wraps.
		final RPCException invalid = failure(Version._1_0, "{\"id\":");
		assertEquals(InvalidJSONResponseException.class, invalid.getClass());
		assertSame(JSONException.class, invalid.getCause().getClass());
	}
}
