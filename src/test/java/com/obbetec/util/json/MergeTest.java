/*
 * Checks JSONObject.merge. Merging B into A reports each difference to the callback as an event, a
 * dotted property path and the old and new values, applies the accepted changes to A and leaves B
 * as it was.
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MergeTest {

	private static final String A = "{\"x\":1,\"n\":{\"p\":1,\"q\":2},\"r\":5,\"k\":7}";
	private static final String B = "{\"x\":2,\"n\":{\"p\":3,\"s\":4},\"t\":6,\"k\":7}";

	@Test
	public void mergesNestedObjectsWithDottedPaths() throws Exception {
		final JSONObject a = (JSONObject) Utilities.parse(A);
		final JSONObject b = (JSONObject) Utilities.parse(B);
		final Set<String> events = new TreeSet<String>();

		final boolean merged = a.merge((event, property, x, y) -> events.add(event + " " + property + " " + x + " " + y), b);

		assertTrue(merged);
		// The key k is equal in both objects, so it raises no event; a TreeSet is used so that the
		// order of the events does not matter.
		assertEquals(Set.of("MODIFIED n.p 1 3", "REMOVED n.q 2 null", "ADDED n.s null 4", "REMOVED r 5 null",
				"MODIFIED x 1 2", "ADDED t null 6"), events);
		// The removed key r is dropped, and the added key t goes after the keys A already had.
		assertEquals("{\"x\":2,\"n\":{\"p\":3,\"s\":4},\"k\":7,\"t\":6}", a.toString());
		assertEquals(B, b.toString());
	}

	@Test
	public void rejectedChangesAreNotApplied() throws Exception {
		final JSONObject a = (JSONObject) Utilities.parse(A);

		// A callback that returns false rejects every change, so merge returns false and A keeps
		// its text.
		assertFalse(a.merge((event, property, x, y) -> false, (JSONObject) Utilities.parse(B)));
		assertEquals(A, a.toString());
	}
}
