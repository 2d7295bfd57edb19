package com.obbetec.util.json;

/**
 * The type of a schema constraint.
 */
public enum ConstraintType {

	/**
	 * The property value is required to match one of the fixed schema values.
	 */
	FIXED,

	/**
	 * The property is specifically prohibited.
	 */
	PROHIBITED,

	/**
	 * The property is required to match at least one JSON type.
	 */
	REQUIRED,

	/**
	 * The property value is required to match one of the schema types.
	 */
	TYPE,

	/**
	 * A constraint limiting the range of admissible values.
	 */
	RANGE,

	/**
	 * A constraint limiting the set of admissible values.
	 */
	ENUMERATED
}
