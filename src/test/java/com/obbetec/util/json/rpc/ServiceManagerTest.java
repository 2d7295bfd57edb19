/*
 * Checks ServiceManager's server side. Request text is read from a Reader and sent by method name
 * or alias to SumService. The reply is shaped by protocol version and wrapped for a JSONP callback
 * when one is given. The tests also cover which request faults become which exceptions, how
 * services are removed and replaced, and that a failing service's exception is kept as the cause.
 * JUnit makes a new instance for each test, so each starts with a fresh manager holding one
 * SumService.
 */
package com.obbetec.util.json.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obbetec.util.json.JSONInt;
import com.obbetec.util.json.JSONItem;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ServiceManagerTest {

	/** Adds the numbers in its params; a negative one is refused with a CodedException. */
	static class SumService extends AbstractJSONService<Object> {
		@Override
		public String getName() {
			return "sum";
		}

		@Override
		public Iterator<String> aliases() {
			return List.of("add").iterator();
		}

		@Override
		public JSONItem execute(final Object session, final String method, final JSONItem params) throws CodedException {
			int sum = 0;
			// The "[]" path iterates the elements of the params array.
			for (final Iterator<JSONItem> numbers = params.getProperties("[]"); numbers.hasNext();) {
				final int number = numbers.next().getInt();
				if (number < 0) {
					// The first argument becomes the code and the second the message in the
					// reply's error.
					throw new CodedException("negative", "No \"negative\" numbers.");
				}
				sum += number;
			}
			return new JSONInt(sum);
		}
	}

	private final ServiceManager<Object> m_manager = new ServiceManager<Object>();

	{
		m_manager.add(new SumService());
	}

	/**
	 * Passes a null session and returns everything written as the reply.
	 */
	private String execute(final String callback, final String request) throws Exception {
		final StringWriter response = new StringWriter();
		m_manager.execute(null, callback, new StringReader(request), response);
		return response.toString();
	}

	/**
	 * Returns a thrown exception of the given type and rethrows any other, so unexpected failures
	 * still fail the test. It fails if nothing is thrown.
	 */
	private <E extends Exception> E failure(final Class<E> type, final String callback, final String request) throws Exception {
		try {
			execute(callback, request);
		} catch (Exception e) {
			if (type.isInstance(e)) {
				return type.cast(e);
			}
			throw e;
		}
		fail(request);
		return null;
	}

	@Test
	public void servesEachVersion() throws Exception {
		// A 1.0 reply carries no version member but does include "error":null.
		assertEquals("{\"id\":1,\"result\":3,\"error\":null}", execute(null, "{\"method\":\"sum\",\"params\":[1,2],\"id\":1}"));
		// The alias "add" reaches the same service, and 1.1 echoes its version and the string id.
		assertEquals("{\"version\":\"1.1\",\"id\":\"a\",\"result\":3,\"error\":null}",
				execute(null, "{\"version\":\"1.1\",\"method\":\"add\",\"params\":[1,2],\"id\":\"a\"}"));
		// Empty params sum to 0, and a 2.0 reply still writes "error":null.
		assertEquals("{\"jsonrpc\":\"2.0\",\"id\":7,\"result\":0,\"error\":null}",
				execute(null, "{\"jsonrpc\":\"2.0\",\"method\":\"sum\",\"params\":[],\"id\":7}"));
		// With a callback, the reply is written as cb(...);.
		assertEquals("cb({\"id\":1,\"result\":1,\"error\":null});", execute("cb", "{\"method\":\"sum\",\"params\":[1],\"id\":1}"));
	}

	@Test
	public void codedExceptionBecomesTheReplysError() throws Exception {
		// The CodedException gives a null result and an error array of code and message, with the
		// inner quotes escaped.
		assertEquals("{\"id\":1,\"result\":null,\"error\":[\"negative\",\"No \\\"negative\\\" numbers.\"]}",
				execute(null, "{\"method\":\"sum\",\"params\":[-1],\"id\":1}"));
	}

	@Test
	public void rejectsBadRequests() throws Exception {
		// A truncated request's message ends with the parser's cause text.
		assertTrue(failure(InvalidJSONRequestException.class, null, "{\"method\":").getMessage().endsWith("[cause=Unexpected end of file.]."));
		assertEquals("Invalid JSON specified for request. [cause=Unexpected character [}].].",
				failure(InvalidJSONRequestException.class, null, "}").getMessage());
		// Each of method, params and id is required.
		assertEquals("Required parameter [method] missing.", failure(RequiredParameterException.class, null, "{\"params\":[],\"id\":1}").getMessage());
		assertEquals("Required parameter [params] missing.", failure(RequiredParameterException.class, null, "{\"method\":\"sum\",\"id\":1}").getMessage());
		assertEquals("Required parameter [id] missing.", failure(RequiredParameterException.class, null, "{\"method\":\"sum\",\"params\":[]}").getMessage());
		assertEquals("Unsupported JSON-RPC version [3.0].", failure(UnknownProtocolVersionException.class, null,
				"{\"jsonrpc\":\"3.0\",\"method\":\"sum\",\"params\":[],\"id\":1}").getMessage());
		assertEquals("Unknown method [nope].", failure(UnknownServiceException.class, null, "{\"method\":\"nope\",\"params\":[],\"id\":1}").getMessage());
		// "a.b" is refused as a callback name.
		failure(InvalidJSONPCallbackException.class, "a.b", "{\"method\":\"sum\",\"params\":[],\"id\":1}");
	}

	@Test
	public void removedServiceIsUnknown() throws Exception {
		// Removing a new SumService, not the registered one, is enough, and its alias "add" goes
		// with it.
		m_manager.remove(new SumService());

		failure(UnknownServiceException.class, null, "{\"method\":\"add\",\"params\":[],\"id\":1}");
	}

	@Test
	public void badRequestDoesNotBreakLaterOnes() throws Exception {
		// Checks a truncated object and a bare number that is not an object.
		for (final String bad : new String[] {"{\"method\":\"sum\"", "42"}) {
			try {
				execute(null, bad);
				fail(bad);
			} catch (RPCException expected) {
				// the next request must still be read
			}
			// A good request still succeeds after each bad one.
			assertEquals("{\"id\":1,\"result\":3,\"error\":null}", execute(null, "{\"method\":\"sum\",\"params\":[1,2],\"id\":1}"));
		}
	}

	@Test
	public void failingServiceIsWrapped() throws Exception {
		final IllegalStateException cause = new IllegalStateException("broken");
		// This service has the same name, and the request reaches it, so it replaces the first
		// one.
		m_manager.add(new SumService() {
			@Override
			public JSONItem execute(final Object session, final String method, final JSONItem params) {
				throw cause;
			}
		});

		// The unchecked exception is kept as the cause of the ServiceExecutionException.
		assertSame(cause, failure(ServiceExecutionException.class, null, "{\"method\":\"sum\",\"params\":[],\"id\":1}").getCause());
	}
}
