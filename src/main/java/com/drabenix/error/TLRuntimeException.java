package com.drabenix.error;

/**
 * An unchecked exception identified by an error code.
 */
public class TLRuntimeException extends RuntimeException {

	/**
	 * The code that identifies the error.
	 */
	protected String m_errorCode;

	/**
	 * @param code the error code.
	 * @param message the message.
	 */
	public TLRuntimeException(final String code, final String message) {
		// getMessage is not overridden here, so a null message stays null and no text is looked up
		// for the code.
		super(message);
		m_errorCode = code;
	}

	/**
	 * @param code the error code.
	 * @param message the message.
	 * @param throwable the cause.
	 */
	public TLRuntimeException(final String code, final String message, final Throwable throwable) {
		super(message, throwable);
		m_errorCode = code;
	}
}
