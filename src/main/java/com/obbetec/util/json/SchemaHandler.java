/*
 * Callback reporting a schema constraint violation, the offending item and a message.
 */
package com.obbetec.util.json;

public interface SchemaHandler {

	void onViolation(ConstraintType constraint, JSONItem parameter, String message);
}
