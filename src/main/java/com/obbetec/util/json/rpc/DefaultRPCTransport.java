/*
 * POSTs a serialized JSON request over an HTTP connection and parses the reply into a JSONItem.
 * The body is written as UTF-8 with a JSON Content-Type, plus a Cookie header when the constructor
 * was given one; the reply is decoded with the charset named in its Content-Type header, or UTF-8
 * if none is named. getInstance returns a shared instance that sends no cookies.
 */
package com.obbetec.util.json.rpc;

import com.drabenix.util.io.IO;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONObject;
import com.obbetec.util.json.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DefaultRPCTransport implements RPCTransport {

	private final String m_cookies;

	private static final DefaultRPCTransport INSTANCE = new DefaultRPCTransport();

	private DefaultRPCTransport() {
		this(null);
	}

	public DefaultRPCTransport(String cookies) {
		m_cookies = cookies;
	}

	public final JSONItem post(String url, JSONObject request) throws IOException, RPCException, JSONException {
		JSONItem response;
		URLConnection connection = new URL(url).openConnection();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			if (null != m_cookies) {
				connection.setRequestProperty("Cookie", m_cookies);
			}

			outputStream = connection.getOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
			request.serialize(writer);
			// Flushed before any response header is read, since the writer buffers and the request
			// body must be complete first.
			writer.flush();

			// extract our character encoding set from the response; JSON text defaults to UTF-8
			String charset = "UTF-8";
			String contentType = connection.getHeaderField("Content-Type");
			if (contentType != null) {
				int index = contentType.indexOf("charset=");
				if (index >= 0) {
					// Everything after "charset=" is taken, so "application/json;
					// charset=ISO-8859-1" yields "ISO-8859-1".
					charset = contentType.substring(index + "charset=".length());
				}
			}

			HttpURLConnection httpConnection = (HttpURLConnection)connection;
			// Status 400 and up is read from the error stream, so a server's JSON error body is
			// still parsed.
			if (httpConnection.getResponseCode() >= 400) {
				inputStream = httpConnection.getErrorStream();
			} else {
				inputStream = connection.getInputStream();
			}
			response = Utilities.parse(new InputStreamReader(inputStream, charset));
		} finally {
			IO.close(inputStream);
			IO.close(outputStream);
		}
		return response;
	}

	public static DefaultRPCTransport getInstance() {
		return INSTANCE;
	}
}
