package com.obbetec.util.json;

import com.drabenix.util.Strings;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.io.DelegatingWriter;

import java.io.IOException;
import java.io.Writer;

public class LiteralWriter extends DelegatingWriter {

	/**
	 * Only this quote character is escaped; the other kind of quote passes through unchanged.
	 */
	private final char m_quote;

	public LiteralWriter(Writer delegate, char quote) {
		super(delegate);
		m_quote = quote;
	}

	public void write(int c) throws IOException {
		String encoded = encode((char)c);
		if (encoded != null) {
			super.write(encoded);
			return;
		}
		super.write(c);
	}

	public void write(char[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	public void write(char[] buffer, int offset, int length) throws IOException {
		int unchangedStart = offset;
		int unchangedEnd = offset + length;

		for (int i = offset; i < unchangedEnd; ++i) {
			char c = buffer[i];
			String encoded = encode(c);
			if (encoded != null) {
				// The pending run is written first to keep input order; it is empty when two
				// escaped characters are adjacent. For a, tab, b the delegate receives "a", then
				// backslash-t, then "b".
				if (unchangedStart < i) {
					super.write(buffer, unchangedStart, i - unchangedStart);
				}

				unchangedStart = i + 1;

				super.write(encoded);
			}
		}

		if (unchangedStart < unchangedEnd) {
			super.write(buffer, unchangedStart, unchangedEnd - unchangedStart);
		}
	}

	public void write(String str) throws IOException {
		write(str, 0, str.length());
	}

	public void write(String str, int offset, int length) throws IOException {
		int unchangedStart = offset;
		int unchangedEnd = offset + length;

		for (int i = offset; i < unchangedEnd; ++i) {
			char c = str.charAt(i);
			String encoded = encode(c);
			if (encoded != null) {
				if (unchangedStart < i) {
					super.write(str, unchangedStart, i - unchangedStart);
				}

				unchangedStart = i + 1;
				super.write(encoded);
			}
		}

		if (unchangedStart < unchangedEnd) {
			super.write(str, unchangedStart, unchangedEnd - unchangedStart);
		}
	}

	public Writer append(CharSequence csq) throws IOException {
		return append(csq, 0, csq.length());
	}

	public Writer append(CharSequence csq, int start, int end) throws IOException {
		int unchangedStart = start;
		// Unlike write, append works with an end index, so runs go to super.append as start and
		// end positions rather than lengths.
		int unchangedEnd = end;

		for (int i = start; i < unchangedEnd; ++i) {
			char c = csq.charAt(i);
			String encoded = encode(c);
			if (encoded != null) {
				if (unchangedStart < i) {
					super.append(csq, unchangedStart, i);
				}

				unchangedStart = i + 1;

				super.write(encoded);
			}
		}

		if (unchangedStart < unchangedEnd) {
			super.append(csq, unchangedStart, unchangedEnd);
		}

		return this;
	}

	public Writer append(char c) throws IOException {
		write(c);
		return this;
	}

	public static String encode(String str, char quote) {
		// Created only at the first escape, so text needing none comes back as the same String.
		UnsyncStringBuffer output = null;
		int unchangedStart = 0;
		int length = Strings.lengthOf(str);

		for (int i = 0; i < length; ++i) {
			char c = str.charAt(i);
			String encoded = encode(c, quote);
			if (null != encoded) {
				if (null == output) {
					output = new UnsyncStringBuffer(length + 32);
				}

				// Here the third argument is a count, i - unchangedStart, not an end index.
				output.append(str, unchangedStart, i - unchangedStart);
				output.append(encoded);

				unchangedStart = i + 1;
			}
		}

		return (null != output) ? output.append(str, unchangedStart, length - unchangedStart).toString() : str;
	}

	private String encode(char c) {
		return encode(c, m_quote);
	}

	private static String encode(char c, char quote) {
		switch (c) {
		case '\b':
			return "\\b";
		case '\n':
			return "\\n";
		case '\r':
			return "\\r";
		case '\t':
			return "\\t";
		case '\f':
			return "\\f";
		case '\"':
			if (c == quote) {
				return "\\\"";
			}
			break;
		case '\'':
			if (c == quote) {
				return "\\'";
			}
			break;
		case '\\':
			return "\\\\";
		}

		if (c < 0x20 || c > 0x7F) {
			String hex = Integer.toHexString(c);
			String digits;
			// A char is at most 0xFFFF, so the default case means exactly four digits.
			switch (hex.length()) {
			case 1:
				digits = "000";
				break;
			case 2:
				digits = "00";
				break;
			case 3:
				digits = "0";
				break;
			default:
				digits = "";
				break;
			}
			return "\\u" + digits + hex;
		}

		return null;
	}
}
