package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * A JSON value that is a decimal number.
 */
public class JSONDouble extends JSONItem {

	/**
	 * The NaN instance.
	 */
	public static final JSONDouble NaN = new JSONDouble(Double.NaN);

	/**
	 * The value of the JSON number.
	 */
	private final double m_double;


	/**
	 * Construct a JSON number value from a text representation of a number value.
	 *
	 * @param number the string representation of the number.
	 */
	public JSONDouble(final CharArrayReference number) {
		super(number);
		// Throws NumberFormatException if the text is not a Java-parsable double.
		m_double = Double.parseDouble(number.toString());
	}


	/**
	 * Construct a JSON number value from a number value.
	 *
	 * @param value the double value of the JSON value.
	 */
	public JSONDouble(final double value) {
		// The text is Java's double formatting, for example 1.0 rather than 1, and NaN gives
		// "NaN".
		super(new UnsyncStringBuffer().append(value));
		m_double = value;
	}

	/**
	 * Copy a JSONDouble.
	 *
	 * @param original the original instance.
	 */
	protected JSONDouble(final JSONDouble original) {
		super(original.asString());
		m_double = original.m_double;
	}

	@Override
	public int compareTo(final JSONItem item) {
		if (item.isInteger() || item.isBoolean() || item.isDecimal()) {
			// Integers and booleans are widened to double, so 2.7 sorts after 2.
			return Double.compare(getDouble(), item.getDouble());
		} else if (item.isString() && item.canBeDouble()) {
			try {
				// Used only when canBeDouble() holds, so parsing the string's text is expected to
				// succeed.
				return Double.compare(getDouble(), Double.parseDouble(item.toString()));
			} catch (NumberFormatException nfx) {
				assert false : "If canBeDouble() is true, it's a double.";
			}
		}
		return super.compareTo(item);
	}


	@Override
	public JSONType getType() {
		return JSONType.DECIMAL;
	}


	@Override
	public double getDouble() {
		return m_double;
	}

	@Override
	public JSONItem copy() {
		return new JSONDouble(this);
	}


	@Override
	public boolean equals(final JSONItem item) {
		switch (item.getType()) {
		case INTEGER:
			// The int is widened to double, so 3 equals 3.0; NaN never equals anything, itself
			// included.
			return item.getInt() == getDouble();
		case DECIMAL:
			return item.getDouble() == getDouble();
		default:
			return false;
		}
	}


	/**
	 * @return <code>true</code> as all decimal numbers have a total order.
	 */
	@Override
	public boolean hasTotalOrder() {
		return true;
	}


	@Override
	public boolean isComparableTo(final JSONItem item) {
		return item.isInteger() || item.isDecimal() || item.isBoolean() || item.isString() && item.canBeDouble();
	}

	@Override
	public JSONItem toNumber() {
		return this;
	}

	@Override
	public boolean isNaN() {
		return Double.isNaN(m_double);
	}

	/** 0.0 and -0.0 are false. All other numeric values are true. */
	@Override
	public boolean toBoolean() {
		// -0.0 == 0.0 is already true in Java, so the second test adds nothing; NaN counts as true
		// here.
		return m_double != 0.0 && m_double != -0.0;
	}
}
