package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;

/**
 * A string value that also carries a numeric date set separately; m_date stays 0 until setDate is
 * called.
 */
public class JSONDate extends JSONString {

	/**
	 * The date associated with this item.
	 */
	private long m_date;

	/**
	 * Create a JSONDate from a string.
	 *
	 * @param string the string making up the value.
	 */
	public JSONDate(String string) {
		super(string);
	}

	/**
	 * Create a JSONDate from a string.
	 *
	 * @param string the string making up the value.
	 */
	public JSONDate(CharArrayReference string) {
		super(string);
	}

	@Override
	public boolean isDate() {
		return true;
	}

	public final long getDate() {
		return m_date;
	}

	public final void setDate(long date) {
		m_date = date;
	}
}
