/*
 * Checked exception pairing a string code with its message, and writing both as a JSON object with
 * code and message members, escaped through a double-quote LiteralWriter.
 */
package com.obbetec.util.json.rpc;

import com.obbetec.util.json.LiteralWriter;

import java.io.IOException;
import java.io.Writer;

public class CodedException extends Exception {

	private final String m_code;

	public CodedException(String code, String message) {
		super(message);
		m_code = code;
	}

	public CodedException(String code, String message, Throwable cause) {
		this(code, message);
		initCause(cause);
	}

	public final String getCode() {
		return m_code;
	}

	public final void writeAsJSON(Writer writer) throws IOException {
		LiteralWriter lit = new LiteralWriter(writer, '\"');
		// Delimiters bypass lit so they are not escaped themselves.
		writer.write("{\"code\":\"");
		lit.write(m_code);
		writer.write("\",\"message\":\"");
		lit.write(getMessage());
		writer.write("\"}");
	}
}
