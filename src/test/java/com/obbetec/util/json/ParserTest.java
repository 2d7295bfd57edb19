/*
 * Checks the JSON parser from several sides. Text is parsed with Utilities.parse and written back
 * with toString, and the callbacks a custom AbstractHandler receives from JSONParser are recorded
 * and compared. Scalars, escapes and number forms are covered, as are TextIterator lookahead and
 * input of many thousands of characters.
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabenix.util.CharArrayReference;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParserTest {

	@Test
	public void parsesAndSerializesBack() throws Exception {
		final String text = "{\"a\":[1,2.5,\"x\"],\"b\":{\"c\":true}}";
		final JSONItem root = Utilities.parse(text);

		// Output must match the input exactly, so key order and number spelling are kept.
		assertEquals(text, root.toString());
		// getProperty takes a dotted path, so "b.c" reaches the nested true.
		assertTrue(root.getProperty("b.c").getBoolean());
	}

	@Test
	public void streamsEventsToOwnHandler() throws Exception {
		final List<String> events = new ArrayList<String>();
		// beginObject's return value comes back as endObject's value and as the value of
		// properties inside that object; beginArray returns nothing.
		final AbstractHandler<String> handler = new AbstractHandler<String>() {
			@Override
			public String beginObject(final CharArrayReference key) {
				events.add("beginObject " + key);
				return "object " + key;
			}

			@Override
			public void endObject(final CharArrayReference key, final String value) {
				events.add("endObject " + key + " " + value);
			}

			@Override
			public void beginArray(final String value, final CharArrayReference key) {
				events.add("beginArray " + key);
			}

			@Override
			public void endArray(final String value, final CharArrayReference key) {
				events.add("endArray " + key);
			}

			@Override
			public void property(final String value, final CharArrayReference key, final JSONItem item) {
				events.add(value + " " + key + "=" + item);
			}
		};

		new JSONParser<String>(handler, new StringReader("{\"a\":[1,{\"b\":2}],\"o\":{\"c\":3}}")).parse();

		// The root and the array elements have null keys, and the 1 inside array a is reported
		// with the root's value "object null", the innermost open object.
		assertEquals(List.of("beginObject null", "beginArray a", "object null null=1", "beginObject null",
				"object null b=2", "endObject null object null", "endArray a", "beginObject o", "object o c=3",
				"endObject o object o", "endObject null object null"), events);
	}

	@Test
	public void parsesScalarsEscapesAndNumbers() throws Exception {
		assertEquals(42, Utilities.parse("42").getInt());
		// 3000000000 is past the int range but still reads as a double.
		assertEquals(3e9, Utilities.parse("3000000000").getDouble(), 0.0);
		assertEquals(-0.0125, Utilities.parse(" -1.25e-2 ").getDouble(), 0.0);
		assertSame(JSONNull.getInstance(), Utilities.parse("null"));
		assertSame(JSONUndefined.getInstance(), Utilities.parse("[undefined]").get(0));
		assertEquals("A\n/\"\\", Utilities.parse("\"\\u0041\\n\\/\\\"\\\\\"").toString());
		assertEquals("[1.5,{}]", Utilities.parse("[ 1.5 , { } ]").toString());

		final JSONItem exponents = Utilities.parse("{\"a/b\":[1e5,-2E+1]}");
		// Exponent numbers keep their written form on output, yet -2E+1 reads as -20.0.
		assertEquals("{\"a/b\":[1e5,-2E+1]}", exponents.toString());
		assertEquals(-20.0, exponents.getProperty("a/b").get(1).getDouble(), 0.0);
	}

	@Test
	public void peekLooksAheadWithoutConsuming() throws Exception {
		final TextIterator iterator = new TextIterator(8);
		iterator.target(new StringReader("abc"));

		assertEquals('a', iterator.next());
		// peek(1) is 'c', not 'b', so the offset counts past the character next() would return.
		// Three past it is beyond the end and gives -1.
		assertEquals(-1, iterator.peek(3));
		assertEquals('c', iterator.peek(1));
		assertEquals('b', iterator.next());
	}

	@Test
	public void parsesInputLongerThanItsBuffer() throws Exception {
		final StringBuilder text = new StringBuilder("[");
		// 3000 numbers, plus one "s" for each of the 1500 even ones, plus the final 12345 give
		// 4501 elements.
		for (int i = 0; i < 3000; ++i) {
			text.append(i).append(i % 2 == 0 ? ",\"s\"," : ",");
		}
		text.append("12345]");

		final JSONItem array = Utilities.parse(new StringReader(text.toString()));

		assertEquals(text.toString(), array.toString());
		assertEquals(4501, array.length());
	}
}
