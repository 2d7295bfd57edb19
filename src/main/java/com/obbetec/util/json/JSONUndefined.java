/*
 * One shared item for the value the parser reads from the bare word undefined. It is not defined
 * and converts to false, and copy returns the same instance because only one exists.
 */
package com.obbetec.util.json;

import com.drabenix.util.CharString;

public class JSONUndefined extends JSONItem
{
	private static final JSONUndefined INSTANCE = new JSONUndefined();
	
	private JSONUndefined() { super(new CharString("null")); }

	@Override
	public JSONType getType() { return JSONType.UNDEFINED; }
	@Override
	public JSONItem copy() { return this; }

	@Override
	public boolean isDefined() { return false; }
	
	@Override
	public boolean toBoolean() { return false; }

	public static JSONUndefined getInstance() { return INSTANCE; }
}
