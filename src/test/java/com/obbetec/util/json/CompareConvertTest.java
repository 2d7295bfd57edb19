/*
 * Checks how values of different JSON types compare, sort, convert and test equal. Ints, doubles,
 * booleans and numeric strings compare by numeric value, while other strings compare as text and
 * are not comparable to numbers. Strings convert to numbers, or to NaN when malformed, and
 * toBoolean is true only for some values.
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompareConvertTest {

	@Test
	public void sortsMixedNumbersInNaturalOrder() throws Exception {
		final JSONItem array = Utilities.parse("[2,1.5,3]");

		// A null comparator selects natural order, which interleaves the int and double elements
		// by value.
		array.sort(null);

		assertEquals("[1.5,2,3]", array.toString());
	}

	@Test
	public void comparesIntsDoublesAndBooleans() {
		assertTrue(new JSONInt(2).compareTo(new JSONDouble(2.5)) < 0);
		assertTrue(new JSONDouble(2.5).compareTo(new JSONInt(2)) > 0);
		assertTrue(new JSONDouble(2.7).compareTo(new JSONInt(2)) > 0);
		// TRUE compares equal to 1, and 0.5 sorts below it, so booleans take part in numeric
		// comparison.
		assertEquals(0, JSONBoolean.TRUE.compareTo(new JSONInt(1)));
		assertTrue(new JSONDouble(0.5).compareTo(JSONBoolean.TRUE) < 0);
		assertTrue(new JSONInt(3).compareTo(new JSONInt(-3)) > 0);
	}

	@Test
	public void comparesNumericStringsWithNumbers() throws Exception {
		final JSONString three = new JSONString("3");
		final JSONItem onePointFive = Utilities.parse("1.5");

		assertTrue(three.isComparableTo(new JSONInt(3)));
		assertEquals(0, three.compareTo(new JSONInt(3)));
		assertEquals(0, new JSONString("1.5").compareTo(onePointFive));
		assertEquals(0, onePointFive.compareTo(new JSONString("1.5")));
		assertTrue(new JSONString("-1").compareTo(new JSONInt(0)) < 0);
		assertTrue(new JSONString("abc").compareTo(new JSONString("abd")) < 0);

		// A non-numeric string is reported as not comparable to a number in either direction.
		assertFalse(new JSONString("abc").isComparableTo(new JSONInt(5)));
		assertFalse(new JSONInt(5).isComparableTo(new JSONString("abc")));
	}

	@Test
	public void convertsStringsToNumbers() {
		assertEquals(1.5, new JSONString("1.5").toNumber().getDouble(), 0.0);
		assertEquals(-1.0, new JSONString("-1").toNumber().getDouble(), 0.0);
		// Surrounding spaces and a signed exponent are accepted, so 1.2e+3 gives 1200.
		assertEquals(1200.0, new JSONString(" 1.2e+3 ").toNumber().getDouble(), 0.0);
		// Malformed or empty text gives NaN rather than an exception.
		assertTrue(new JSONString("e").toNumber().isNaN());
		assertTrue(new JSONString("").toNumber().isNaN());
		assertTrue(new JSONString("1.2.3").toNumber().isNaN());
		assertTrue(new JSONString("1e").toNumber().isNaN());
		assertTrue(new JSONString("1-2").toNumber().isNaN());
	}

	@Test
	public void equalsAndTruthiness() throws Exception {
		assertTrue(new JSONInt(2).equals(new JSONDouble(2.0)));
		// Equality is stricter than comparison: 1 and TRUE compare as 0 but are not equal.
		assertFalse(new JSONInt(1).equals(JSONBoolean.TRUE));
		assertTrue(new JSONString("x").equals(Utilities.parse("\"x\"")));
		assertTrue(new JSONInt(2).equalsAtLeastOne(Utilities.parse("[1,2]")));
		assertFalse(new JSONInt(3).equalsAtLeastOne(Utilities.parse("[1,2]")));

		assertFalse(new JSONInt(0).toBoolean());
		assertTrue(new JSONString("true").toBoolean());
		// Only the text "true" is truthy among these strings; an empty array is false while an
		// empty object is true.
		assertFalse(new JSONString("1").toBoolean());
		assertFalse(new JSONArray().toBoolean());
		assertFalse(JSONNull.getInstance().toBoolean());
		assertTrue(new JSONObject().toBoolean());
	}
}
