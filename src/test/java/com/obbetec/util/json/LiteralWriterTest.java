package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obbetec.util.json.rpc.CodedException;

import java.io.StringWriter;

import org.junit.Test;

public class LiteralWriterTest {

	private static final String TEXT = "a\"b'c\\d\n\t\u0001\u00e9";

	@Test
	public void escapesForEachQuote() throws Exception {
		final StringWriter doubleQuoted = new StringWriter();
		final LiteralWriter writer = new LiteralWriter(doubleQuoted, '"');
		writer.write(TEXT);
		writer.append(TEXT, 1, 3).append('\r');
		writer.write(TEXT.toCharArray(), 7, 2);
		writer.write('"');

		final StringWriter singleQuoted = new StringWriter();
		new LiteralWriter(singleQuoted, '\'').append(TEXT);

		assertEquals("a\\\"b'c\\\\d\\n\\t\\u0001\\u00e9\\\"b\\r\\n\\t\\\"", doubleQuoted.toString());
		assertEquals("a\"b\\'c\\\\d\\n\\t\\u0001\\u00e9", singleQuoted.toString());
	}

	@Test
	public void encodesStrings() {
		assertEquals("x\\\"y'\\u20ac", LiteralWriter.encode("x\"y'\u20ac", '"'));
		assertEquals("x\"y\\'", LiteralWriter.encode("x\"y'", '\''));
		final String plain = "plain";
		assertSame(plain, LiteralWriter.encode(plain, '"'));
	}

	@Test
	public void codedExceptionWritesJsonThatParsesBack() throws Exception {
		final StringWriter writer = new StringWriter();
		new CodedException("E\"1", TEXT).writeAsJSON(writer);

		final JSONItem parsed = Utilities.parse(writer.toString());

		assertEquals("E\"1", parsed.getProperty("code").toString());
		assertEquals(TEXT, parsed.getProperty("message").toString());
	}
}
