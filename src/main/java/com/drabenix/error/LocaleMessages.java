package com.drabenix.error;

import java.util.HashMap;
import java.util.Map;

/**
 * The message patterns of one error code, by locale, with the code's flags.
 */
public class LocaleMessages {

	/**
	 * A HashMap, so a second pattern for the same locale replaces the first.
	 */
	private final Map<String, String> m_messages = new HashMap<String, String>();
	private final boolean m_internationalizable;
	private final boolean m_userFacing;

	/**
	 * @param code the error code the messages belong to.
	 * @param internationalizable true if the error has texts for several locales.
	 * @param userFacing true if the message may be shown to a user.
	 */
	public LocaleMessages(final String code, final boolean internationalizable, final boolean userFacing) {
		m_internationalizable = internationalizable;
		m_userFacing = userFacing;
	}

	/**
	 * @param locale a locale name such as "en_us".
	 * @param message the message pattern for that locale.
	 */
	public void addMessage(final String locale, final String message) {
		m_messages.put(locale, message);
	}

	/**
	 * @param locale a locale name such as "en_us".
	 * @return the pattern for the locale, else the "en_us" pattern.
	 */
	public String getMessage(final String locale) {
		// Locale names match exactly, so "en_US" is not "en_us".
		final String message = m_messages.get(locale);
		// Null when neither the locale nor "en_us" has a pattern.
		return message != null ? message : m_messages.get("en_us");
	}

	/**
	 * @return true if the error has texts for several locales.
	 */
	public boolean isInternationalizable() {
		return m_internationalizable;
	}

	/**
	 * @return true if the message may be shown to a user.
	 */
	public boolean isUserFacing() {
		return m_userFacing;
	}
}
