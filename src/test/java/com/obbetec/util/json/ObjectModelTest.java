/*
 * Checks the object model: building objects and writing them through toString, a Writer and an
 * UnsyncStringBuffer, and deep copying in key order. It also checks lookups by name, dotted path
 * and index, required lookups that throw, and path queries with "*", "|" and "[]".
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ObjectModelTest {

	/**
	 * Drains the iterator into strings, so that each result can be compared with a list literal.
	 */
	private static List<String> list(final Iterator<?> iterator) {
		final List<String> values = new ArrayList<String>();
		iterator.forEachRemaining(value -> values.add(String.valueOf(value)));
		return values;
	}

	@Test
	public void buildsAndWritesJson() throws Exception {
		final JSONObject object = new JSONObject();
		object.put("s", new JSONString("q\"\\\n\u00e9"));
		object.put("n", new JSONArray(new JSONInt(-5), new JSONDouble(1.5), JSONBoolean.FALSE, JSONNull.getInstance()));
		object.put("d", new JSONDate("2026-12-12"));
		// The key s already exists, so putIfAbsent leaves it; the absent key e is added.
		object.putIfAbsent("s", new JSONString("ignored"));
		object.putIfAbsent("e", new JSONObject());

		final String expected = "{\"s\":\"q\\\"\\\\\\n\\u00e9\",\"n\":[-5,1.5,false,null],\"d\":\"2026-12-12\",\"e\":{}}";
		final StringWriter writer = new StringWriter();
		object.serialize(writer);
		final UnsyncStringBuffer buffer = new UnsyncStringBuffer();
		object.serialize(buffer);

		assertEquals(expected, object.toString());
		assertEquals(expected, writer.toString());
		assertEquals(expected, buffer.toString());
		// Parsing the expected text back must give the same text, which checks the round trip.
		assertEquals(object.toString(), Utilities.parse(expected).toString());
	}

	@Test
	public void copyIsDeepAndKeepsOrder() throws Exception {
		final JSONItem original = Utilities.parse("{\"z\":1,\"a\":2,\"m\":[3]}");
		final JSONItem copy = original.copy();

		// Putting with a null name on an array appends the value, so [3] becomes [3,4].
		copy.getProperty("m").put(null, new JSONInt(4));
		copy.put("a", new JSONInt(0));

		// The original is unchanged, which shows that the copy also duplicated the nested array.
		assertEquals("{\"z\":1,\"a\":2,\"m\":[3]}", original.toString());
		assertEquals("{\"z\":1,\"a\":0,\"m\":[3,4]}", copy.toString());
	}

	@Test
	public void readsByNameAndPath() throws Exception {
		final JSONItem root = Utilities.parse("{\"a\":{\"b\":[10,20]},\"c\":{},\"d.e\":5}");

		assertEquals("[10,20]", root.getProperty("a.b").toString());
		assertEquals(20, root.getProperty("a.b").get(1).getInt());
		// An index past the end gives the shared JSONUndefined instance rather than an exception.
		assertSame(JSONUndefined.getInstance(), root.getProperty("a.b").get(2));
		assertEquals(2, root.getProperty("a.b").length());
		// With these flags "d.e" is read as one key and gives 5; the plain lookup treats the dot
		// as a path step and finds nothing.
		assertEquals(5, root.getProperty("d.e", true, false).getInt());
		assertSame(JSONUndefined.getInstance(), root.getProperty("d.e"));
		assertSame(JSONUndefined.getInstance(), root.getProperty("c.zz"));
		assertEquals(List.of("a", "c", "d.e"), list(root.propertiesKeys()));
		assertEquals(List.of("{\"b\":[10,20]}", "{}", "5"), list(root.properties()));
	}

	@Test
	public void requiredLookupsThrow() throws Exception {
		final JSONItem root = Utilities.parse("{\"c\":{}}");
		for (final String name : new String[] {"zz", "c.zz"}) {
			try {
				// The second argument makes a missing property throw, whether it is missing at the
				// top level or in a nested object.
				root.getProperty(name, true);
				fail(name);
			} catch (JSONException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("] undefined."));
			}
		}
	}

	@Test
	public void queriesPathsWithWildcardsAlternativesAndArrays() throws Exception {
		final JSONItem root = Utilities.parse(
				"{\"foo\":{\"x\":{\"v\":[3,4]}},\"bar\":{\"x\":{\"v\":[5,6]}},\"baz\":{\"y\":1},\"list\":[{\"x\":1},{\"y\":2},{\"x\":3}]}");

		// The "*" matches every top-level property, and those without an x, baz and list, add
		// nothing.
		assertEquals(List.of("{\"v\":[3,4]}", "{\"v\":[5,6]}"), list(root.getProperties("*.x")));
		assertEquals(List.of("[3,4]", "[5,6]"), list(root.getProperties("foo|bar|baz.x.v")));
		// A missing alternative is skipped, so only baz contributes.
		assertEquals(List.of("{\"y\":1}"), list(root.getProperties("nope|baz")));
		// "[]" steps into each array element, and the element without an x, {"y":2}, is skipped.
		assertEquals(List.of("1", "3"), list(root.getProperties("list.[].x")));
		assertEquals(3, list(root.getProperty("list").getProperties("[]")).size());
		assertEquals(List.of(), list(root.getProperties("missing.x")));
		assertEquals(4, list(root.getProperties("*")).size());
	}
}
