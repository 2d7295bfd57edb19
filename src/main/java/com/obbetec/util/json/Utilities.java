/*
 * Parses JSON from a Reader or a String by running JSONParser with a JSONObjectHandler, then
 * returns the item that handler built.
 */
package com.obbetec.util.json;

import java.io.Reader;
import java.io.StringReader;

public class Utilities {

	public static JSONItem parse(Reader reader) throws JSONException {
		JSONObjectHandler handler = new JSONObjectHandler();
		new JSONParser<>(handler, reader).parse();
		return handler.getObject();
	}

	public static JSONItem parse(String json) throws JSONException {
		JSONObjectHandler handler = new JSONObjectHandler();
		new JSONParser<>(handler, new StringReader(json)).parse();
		return handler.getObject();
	}
}
