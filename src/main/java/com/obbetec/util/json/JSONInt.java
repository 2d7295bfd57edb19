package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.SimpleIntParser;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * A JSON value that is an integer number.
 */
public class JSONInt extends JSONItem {

	/**
	 * The value of the JSON number.
	 */
	private final int m_int;


	/**
	 * Construct a JSON number value from a text representation of a number value.
	 *
	 * @param number the string representation of the number.
	 */
	JSONInt(final CharArrayReference number) {
		super(number);
		// The text is parsed with SimpleIntParser; how it handles overflow or non-digits is up to
		// that parser.
		m_int = SimpleIntParser.parseInt(number);
	}


	/**
	 * Construct a JSON number value from a number value.
	 *
	 * @param value the integer value of the JSON value.
	 */
	public JSONInt(final int value) {
		// Canonical decimal text of the int, for example -5 gives "-5".
		super(new UnsyncStringBuffer().append(value));
		m_int = value;
	}

	/**
	 * Copy a JSONInt.
	 *
	 * @param original the original instance.
	 */
	protected JSONInt(final JSONInt original) {
		super(original.asString());
		m_int = original.m_int;
	}

	@Override
	public int compareTo(final JSONItem item) {
		// Booleans compare as 0 or 1, so true equals 1 in ordering even though equals() is false
		// for them.
		if (item.isInteger() || item.isBoolean()) {
			int myInt = getInt();
			int itemInt = item.getInt();
			if (myInt < itemInt) {
				return -1;
			} else if (myInt > itemInt) {
				return 1;
			} else {
				return 0;
			}
		} else if (item.isDecimal()) {
			// The int is widened to double, so 2 sorts before 2.5.
			return Double.compare(getDouble(), item.getDouble());
		} else if (item.isString() && item.canBeDouble()) {
			try {
				return Double.compare(getDouble(), Double.parseDouble(item.toString()));
			} catch (NumberFormatException nfx) {
				assert false : "If canBeDouble() is true, it's a double.";
			}
		}
		return super.compareTo(item);
	}


	@Override
	public JSONType getType() {
		return JSONType.INTEGER;
	}


	@Override
	public int getInt() {
		return m_int;
	}

	@Override
	public double getDouble() {
		return m_int;
	}

	@Override
	public JSONItem copy() {
		return new JSONInt(this);
	}


	@Override
	public boolean equals(final JSONItem item) {
		switch (item.getType()) {
		case INTEGER:
			return item.getInt() == getInt();
		case DECIMAL:
			// An int equals a decimal only when the values match exactly, so 2 equals 2.0 but not
			// 2.0000001.
			return item.getDouble() == getInt();
		default:
			return false;
		}
	}


	/**
	 * @return <code>true</code> as all integer numbers have a total order.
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

	/** Zero is false. All other numeric values are true. */
	@Override
	public boolean toBoolean() {
		// Any non-zero value, negatives included, counts as true.
		return m_int != 0;
	}

}
