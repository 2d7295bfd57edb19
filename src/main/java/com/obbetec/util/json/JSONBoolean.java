package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

/**
 * A JSON value that is a boolean.
 */
public class JSONBoolean extends JSONItem {

	/**
	 * The boolean value of the item.
	 */
	private final boolean m_boolean;

	/**
	 * The string representation of the true value.
	 */
	private final static CharArrayReference LITERAL_TRUE = new CharString("true");

	/**
	 * The string representation of the false value.
	 */
	private final static CharArrayReference LITERAL_FALSE = new CharString("false");

	/**
	 * The true value instance.
	 */
	public final static JSONBoolean TRUE = new JSONBoolean(true);

	/**
	 * The false value instance.
	 */
	public final static JSONBoolean FALSE = new JSONBoolean(false);


	/**
	 * Construct a JSON boolean value from a text representation of a boolean value.
	 *
	 * @param string the string representation of the Boolean value.
	 */
	JSONBoolean(final CharArrayReference string) {
		super(string);
		// Only the exact literals are accepted; with assertions off, any other text silently
		// becomes false.
		assert (string.equals("true") || string.equals("false"));
		m_boolean = string.equals("true");
	}


	/**
	 * Construct a JSON boolean value from a Boolean value.
	 *
	 * @param value the boolean value of the JSON value.
	 */
	public JSONBoolean(final boolean value) {
		// Uses the shared literal constants, so the text always matches the value.
		super(value ? LITERAL_TRUE : LITERAL_FALSE);
		m_boolean = value;
	}


	@Override
	public JSONType getType() {
		return JSONType.BOOLEAN;
	}


	@Override
	public int compareTo(final JSONItem item) {
		if (item.isBoolean() || item.isInteger() || item.isDecimal()) {
			// Booleans compare numerically as 0 and 1 against numbers; for example, true sorts
			// after 0.5.
			return Double.compare(this.getDouble(), item.getDouble());
		}
		if (item.isString()) {
			// Against a string the comparison is textual, using the literal "true" or "false".
			return this.asString().compareTo(item.asString());
		} else {
			return super.compareTo(item);
		}
	}

	@Override
	public boolean getBoolean() {
		return m_boolean;
	}


	@Override
	public JSONItem copy() {
		// This gives a new instance rather than TRUE or FALSE, so identity comparison with those
		// constants fails for copies.
		return new JSONBoolean(m_boolean);
	}


	@Override
	public boolean equals(final JSONItem item) {
		// Only another boolean can be equal; a boolean never equals the number 1 here.
		return item.getType() == getType() && m_boolean == ((JSONBoolean) item).m_boolean;
	}


	/**
	 * @return true.
	 */
	@Override
	public boolean hasTotalOrder() {
		return true;
	}


	/**
	 * @return the integer value of the boolean.
	 */
	@Override
	public int getInt() {
		return m_boolean ? 1 : 0;
	}


	/**
	 * @return the double value of the boolean.
	 */
	@Override
	public double getDouble() {
		return m_boolean ? 1.0 : 0.0;
	}

	@Override
	public boolean isComparableTo(final JSONItem item) {
		return item.isBoolean() || item.isInteger() || item.isString() || item.isDecimal();
	}

	@Override
	public boolean toBoolean() {
		return m_boolean;
	}

	/**
	 * Static method to get the instance of JSONBoolean (TRUE or FALSE)
	 *
	 * @param value the boolean value of the JSON value.
	 * @return the instance of JSONBoolean corresponding to the parameter,
	 */
	public static JSONBoolean getInstance(final boolean value) {
		return value ? TRUE : FALSE;
	}


}
