/*
 * Checks JSONSchema validation as journaled by JournalingSchemaHandler. It covers existence, type,
 * range, fixed, prohibited and enumeration constraints, each addressed by a property path. The
 * violations helper parses the document, validates it, and requires validate's boolean to agree
 * with an empty journal. Each journal entry is the constraint kind followed by its message.
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SchemaTest {

	private enum Color { RED, GREEN }

	/** Validates and returns the journal, checking that validate's result agrees with it. */
	private static List<String> violations(final JSONSchema schema, final String json) throws Exception {
		final JournalingSchemaHandler handler = new JournalingSchemaHandler();
		final boolean valid = schema.validate(handler, Utilities.parse(json));
		final List<String> entries = new ArrayList<String>();
		handler.violations().forEachRemaining(entries::add);
		// true must go with no entries, and false with at least one.
		assertEquals(entries.isEmpty(), valid);
		return entries;
	}

	@Test
	public void journalsEveryViolation() throws Exception {
		final JSONSchema schema = new JSONSchema();
		schema.addExistenceConstraint("id");
		schema.addExistenceConstraint("o.req");
		schema.addConstraint("name", JSONString.class);
		// The "[]" segment applies the range to n in every element of items.
		schema.addRangeConstraint("items.[].n", new JSONInt(1), new JSONInt(5));

		assertEquals(List.of(), violations(schema, "{\"id\":1,\"o\":{\"req\":0},\"name\":\"x\",\"items\":[{\"n\":1},{\"n\":5}]}"));
		// Entries come in the order the constraints were added. Only n=0 breaks the range; 3 is
		// inside it.
		assertEquals(List.of("REQUIRED Required property [id] missing.", "REQUIRED Required property [o.req] missing.",
				"TYPE Property is not of type (string).", "RANGE Property is not in the range [1,5]."),
				violations(schema, "{\"o\":{},\"name\":2,\"items\":[{\"n\":0},{\"n\":3}]}"));
	}

	@Test
	public void requiredNestedPropertyNeedsItsParent() throws Exception {
		final JSONSchema schema = new JSONSchema();
		schema.addExistenceConstraint("o.req");

		// o.req is required only when o exists, so an empty document passes.
		assertEquals(List.of(), violations(schema, "{}"));
		assertEquals(List.of("REQUIRED Required property [o.req] missing."), violations(schema, "{\"o\":{}}"));
	}

	@Test
	public void fixedAndProhibited() throws Exception {
		final JSONSchema schema = new JSONSchema();
		// A fixed 1 accepts 1.0, so the comparison is by number value.
		schema.addConstraint(ConstraintType.FIXED, "one", new JSONInt(1));
		// A fixed array lists the allowed values, so "b" passes and "c" fails.
		schema.addConstraint(ConstraintType.FIXED, "any", new JSONArray(new JSONString("a"), new JSONString("b")));
		// Prohibited needs no value, so null is passed.
		schema.addConstraint(ConstraintType.PROHIBITED, "secret", null);

		assertEquals(List.of(), violations(schema, "{\"one\":1.0,\"any\":\"b\"}"));
		// secret is prohibited even with a null value, since only its presence counts.
		assertEquals(List.of("FIXED Violation of fixed constraint [1].", "FIXED Violation of fixed constraint [[\"a\",\"b\"]].",
				"PROHIBITED Property prohibited."), violations(schema, "{\"one\":2,\"any\":\"c\",\"secret\":null}"));
	}

	@Test
	public void typeRangeAndEnumeration() throws Exception {
		final JSONSchema schema = new JSONSchema();
		// Several classes may be allowed; JSONInt is reported as "number".
		schema.addConstraint("t", JSONString.class, JSONInt.class);
		schema.addRangeConstraint("v", new JSONInt(1), new JSONInt(5));
		schema.addEnumConstraint("c", Color.class);

		// 4.5 lies in [1,5], so a range with int bounds still accepts fractions.
		assertEquals(List.of(), violations(schema, "{\"t\":3,\"v\":4.5,\"c\":\"GREEN\"}"));
		assertEquals(List.of("TYPE Property is not of type (string|number).", "RANGE Property is not in the range [1,5].",
				"ENUMERATED Value is not in the enumeration [\"RED\",\"GREEN\"]"),
				violations(schema, "{\"t\":true,\"v\":5.5,\"c\":\"BLUE\"}"));
		// A string cannot be in a numeric range, so "abc" fails RANGE.
		assertEquals(List.of("RANGE Property is not in the range [1,5]."), violations(schema, "{\"v\":\"abc\"}"));
	}
}
