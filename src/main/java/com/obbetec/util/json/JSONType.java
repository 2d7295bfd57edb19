/*
 * Kinds of value an item returns from getType, with UNDEFINED for the bare word undefined.
 */
package com.obbetec.util.json;

public enum JSONType
{
	OBJECT,
	BOOLEAN,
	INTEGER,
	DECIMAL,
	STRING,
	UNDEFINED,
	NULL,
	ARRAY;
}
