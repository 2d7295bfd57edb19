/*
 * Parses the JSON text in the first argument, prints it, then prints every value that the path in
 * the second argument selects. It then registers a summing service with a ServiceManager and
 * serves it from an HttpServer on a free loopback port. It calls that service over JSON-RPC once
 * for each Version. The HTTP handler passes each request body to the manager, which writes its
 * reply into the response body. The server is stopped in a finally block, so it shuts down even
 * when a call throws.
 */
import com.obbetec.util.json.JSONArray;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONInt;
import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.Utilities;
import com.obbetec.util.json.rpc.AbstractJSONService;
import com.obbetec.util.json.rpc.CodedException;
import com.obbetec.util.json.rpc.JSONRPC;
import com.obbetec.util.json.rpc.ServiceManager;
import com.obbetec.util.json.rpc.Version;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Parses the JSON text given as the first argument, prints the values at the path given as the
 * second, then serves a "sum" service over JSON-RPC on this machine and calls it once per version.
 */
public class Example {

	/** Adds the numbers in its params; a negative one is refused. */
	static class SumService extends AbstractJSONService<Object> {
		public String getName() {
			return "sum";
		}

		public JSONItem execute(Object session, String method, JSONItem params) throws CodedException {
			int sum = 0;
			// The "[]" path yields each element of the params array in turn; for params [1,2] the
			// loop adds 1 and then 2, returning 3.
			for (Iterator<JSONItem> numbers = params.getProperties("[]"); numbers.hasNext();) {
				int number = numbers.next().getInt();
				if (number < 0) {
					// One negative element fails the whole call with code "negative", and no
					// partial sum is returned.
					throw new CodedException("negative", "Negative number " + number + ".");
				}
				sum += number;
			}
			return new JSONInt(sum);
		}
	}

	public static void main(String[] args) throws Exception {
		JSONItem document;
		try {
			document = Utilities.parse(args[0]);
		} catch (JSONException e) {
			System.out.println(e.getMessage());
			System.exit(1);
			// This return lets the compiler see that document is definitely assigned below,
			// because it does not treat System.exit as ending the method.
			return;
		}
		System.out.println(document);
		// A path that matches nothing yields an empty iterator, so no lines are printed.
		for (Iterator<JSONItem> values = document.getProperties(args[1]); values.hasNext();) {
			System.out.println(args[1] + ": " + values.next());
		}

		ServiceManager<Object> manager = new ServiceManager<Object>();
		manager.add(new SumService());
		// Port 0 makes the system pick a free port, and a backlog of 0 selects the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rpc", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			// A length of 0 selects chunked transfer, so the reply can be of any length; the
			// headers must be sent before the body is written.
			exchange.sendResponseHeaders(200, 0);
			// Closing the writer closes the response body, which ends the exchange.
			try (Writer response = new OutputStreamWriter(exchange.getResponseBody(), StandardCharsets.UTF_8)) {
				manager.execute(null, null, new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), response);
			}
		});
		server.start();
		try {
			// The URL is built from the port actually bound, because port 0 was requested.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc";
			for (Version version : Version.values()) {
				JSONItem result = JSONRPC.call(version, url, "sum", new JSONArray(new JSONInt(1), new JSONInt(2)));
				System.out.println("sum [1,2] over JSON-RPC " + version + ": " + result);
			}
		} finally {
			server.stop(0);
		}
	}
}
