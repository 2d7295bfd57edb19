/*
 * Checks the JSONException that Utilities.parse throws for bad input: the formatted message, its
 * pattern and its flags. Each case of truncated input must end in "Unexpected end of file." rather
 * than hanging, and the timeouts guard against that.
 */
package com.obbetec.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParseErrorTest {

	private static JSONException parseError(final String text) {
		try {
			Utilities.parse(text);
		} catch (JSONException e) {
			return e;
		}
		// The return after fail is never reached; the compiler needs it because it does not know
		// that fail always throws.
		fail("parsed: " + text);
		return null;
	}

	@Test
	public void reportsFormattedCodedMessage() {
		final JSONException e = parseError("{\"a\":-}");

		assertEquals("['-'] is not a legal number.", e.getMessage());
		// The pattern keeps its {0} placeholder, which getMessage fills with '-'.
		assertEquals("[{0}] is not a legal number.", e.getUnformatedMessage("fr_fr"));
		assertTrue(e.isInternationalizable());
		assertTrue(e.isUserFacing());

		// disableUserFacing is static, so its effect reaches beyond e and stays set for the rest
		// of the run.
		JSONException.disableUserFacing();
		assertFalse(e.isUserFacing());
	}

	/**
	 * The timeout of 5000 ms turns a parser that loops at end of input into a failure.
	 */
	@Test(timeout = 5000)
	public void unterminatedStringEndsAtEndOfFile() {
		assertEquals("Unexpected end of file.", parseError("\"abc").getMessage());
	}

	@Test(timeout = 5000)
	public void truncatedObjectAndArrayEndAtEndOfFile() {
		assertEquals("Unexpected end of file.", parseError("{\"a\":1").getMessage());
		assertEquals("Unexpected end of file.", parseError("[1,2").getMessage());
		assertEquals("Unexpected end of file.", parseError("{\"a\":").getMessage());
		assertEquals("Unexpected end of file.", parseError("{\"ab").getMessage());
	}

	@Test(timeout = 5000)
	public void trailingBackslashEndsAtEndOfFile() {
		assertEquals("Unexpected end of file.", parseError("\"ab\\").getMessage());
		assertEquals("[Illegal escape sequence \\u12.] is not a legal escape sequence.", parseError("\"\\u12").getMessage());
	}

	@Test
	public void reportsUnexpectedCharacters() {
		assertEquals("Unexpected character [x] found parsing [after member].", parseError("{\"a\":1x}").getMessage());
		assertEquals("Unexpected character [;] found parsing [array].", parseError("[1;2]").getMessage());
		assertEquals("Unexpected character [x].", parseError("{x}").getMessage());
		assertEquals("Expected token [true] found.", parseError("[tru]").getMessage());
		assertEquals("[\\q] is not a legal escape sequence.", parseError("\"\\q\"").getMessage());
		assertEquals("[Illegal escape sequence \\u12g4.] is not a legal escape sequence.", parseError("\"\\u12g4\"").getMessage());
	}
}
