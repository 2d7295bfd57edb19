package com.drabenix.error;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A checked exception identified by an error code. Without a message of its own, its message is
 * the "en_us" text for the code, formatted with its arguments.
 */
public class TLException extends Exception {

	/**
	 * Volatile so a call to disableUserFacing in one thread is seen by every other thread.
	 */
	private static volatile boolean s_userFacingDisabled;

	/**
	 * The code that identifies the error and its texts.
	 */
	protected String m_errorCode;

	/**
	 * @param code the error code.
	 * @param message the message, or null to use the text registered for the code.
	 */
	public TLException(final String code, final String message) {
		super(message);
		m_errorCode = code;
	}

	/**
	 * @param code the error code.
	 * @param message the message, or null to use the text registered for the code.
	 * @param cause the cause.
	 */
	public TLException(final String code, final String message, final Throwable cause) {
		super(message, cause);
		m_errorCode = code;
	}

	/**
	 * @return true if the error has texts for several locales; false here.
	 */
	public boolean isInternationalizable() {
		return false;
	}

	/**
	 * @return true if the message may be shown to a user; false once
	 *         {@link #disableUserFacing()} has been called.
	 */
	public boolean isUserFacing() {
		return !userFacingHasBeenDisabled();
	}

	/**
	 * @param locale a locale name such as "en_us".
	 * @return the message pattern for the locale, with {0}-style placeholders; null here.
	 */
	public String getUnformatedMessage(final String locale) {
		return null;
	}

	/**
	 * @return the arguments for the placeholders of the message pattern; null here.
	 */
	public Object[] getArguments() {
		return null;
	}

	/**
	 * @return the message given, else the "en_us" pattern formatted with the arguments.
	 */
	@Override
	public String getMessage() {
		// A message given to the constructor always wins over the pattern for the code.
		final String message = super.getMessage();
		if (message != null) {
			return message;
		}

		// Subclasses supply the pattern and arguments; here both are null, so the message stays
		// null.
		final String pattern = getUnformatedMessage("en_us");
		// MessageFormat treats apostrophes as quotes, so a pattern needs two of them for one
		// literal apostrophe.
		return pattern == null ? null : new MessageFormat(pattern, Locale.US).format(getArguments());
	}

	/**
	 * Makes every error report itself as not user facing.
	 */
	public static void disableUserFacing() {
		s_userFacingDisabled = true;
	}

	/**
	 * @return true once {@link #disableUserFacing()} has been called.
	 */
	public static boolean userFacingHasBeenDisabled() {
		return s_userFacingDisabled;
	}
}
