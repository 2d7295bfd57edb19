package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParserTest {

	@Test
	public void parsesAndSerializesBack() throws Exception {
		final String text = "{\"a\":[1,2.5,\"x\"],\"b\":{\"c\":true}}";
		final JSONItem root = Utilities.parse(text);

		assertEquals(text, root.toString());
		assertTrue(root.getProperty("b.c").getBoolean());
	}
}
