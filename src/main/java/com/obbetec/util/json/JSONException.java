package com.obbetec.util.json;

import com.drabenix.error.JsonException;
import com.drabenix.error.LocaleMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An exception that is thrown when errors occur parsing JSON content.
 */
public class JSONException extends JsonException {

	/**
	 * Shared, static registry from error code to localized message, filled once by the static
	 * block below.
	 */
	private static final Map<String, LocaleMessages> m_codeMap = new HashMap<String, LocaleMessages>();

	private Object[] m_arguments;

	/**
	 * Construct from an error code and a debug message.
	 *
	 * @param errorCode unique identifier for the message.
	 * @param debugMessage the debug message.
	 */
	public JSONException(final String errorCode, final String debugMessage) {
		super(errorCode, debugMessage);
	}


	/**
	 * Construct from an error code, a debug message and a cause.
	 *
	 * @param errorCode unique identifier for the message.
	 * @param debugMessage the debug message.
	 * @param throwable the cause.
	 */
	public JSONException(final String errorCode, final String debugMessage, final Throwable throwable) {
		super(errorCode, debugMessage, throwable);
	}

	public static JSONException streamError(final IOException cause) {
		// The debug message is null; all the text comes from the registered code and its
		// arguments, with the IOException kept as the cause.
		JSONException exception = new JSONException("json-parse-00000", null, cause);
		List<Object> arguments = new ArrayList<Object>();
		exception.setArguments(arguments.toArray());
		// An empty array, not null, so message formatting always has an argument array.
		return exception;
	}

	/**
	 * Parsed JSON does not have the required property.
	 *
	 * @param argument0 the missing JSON property.
	 */
	public static JSONException propertyUndefined(final String argument0) {
		JSONException exception = new JSONException("json-parse-00001", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		exception.setArguments(arguments.toArray());
		return exception;
	}


	/**
	 * Reached an unexpected character while parsing JSON.
	 *
	 * @param argument0 unexpected character.
	 */
	public static JSONException unexpectedCharacter(final String argument0) {
		JSONException exception = new JSONException("json-parse-01000", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		exception.setArguments(arguments.toArray());
		return exception;
	}

	/**
	 * Reached an unexpected character while parsing JSON.
	 *
	 * @param argument0 the encountered character.
	 * @param argument1 what was being parsed.
	 */
	public static JSONException unexpectedCharacterParsing(final String argument0, final String argument1) {
		JSONException exception = new JSONException("json-parse-01001", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		arguments.add(argument1);
		exception.setArguments(arguments.toArray());
		return exception;
	}

	/**
	 * Reports the token found while parsing.
	 *
	 * @param argument0 the token.
	 */
	public static JSONException expectedToken(final String argument0) {
		JSONException exception = new JSONException("json-parse-01002", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		exception.setArguments(arguments.toArray());
		return exception;
	}

	/**
	 * Illegal number.
	 *
	 * @param argument0 the reported illegal number.
	 */
	public static JSONException illegalNumber(final String argument0) {
		JSONException exception = new JSONException("json-parse-01003", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		exception.setArguments(arguments.toArray());
		return exception;
	}

	/**
	 * Illegal escape sequence.
	 *
	 * @param argument0 the reported illegal escape sequence.
	 */
	public static JSONException illegalEscapeSequence(final String argument0) {
		JSONException exception = new JSONException("json-parse-01004", null);
		List<Object> arguments = new ArrayList<Object>();
		arguments.add(argument0);
		exception.setArguments(arguments.toArray());
		return exception;
	}

	/**
	 * Reached an unexpected end of file.
	 */
	public static JSONException unexpectedEndOfFile() {
		JSONException exception = new JSONException("json-parse-01100", null);
		List<Object> arguments = new ArrayList<Object>();
		exception.setArguments(arguments.toArray());
		return exception;
	}

	public Object[] getArguments() {
		return m_arguments;
	}

	@Override
	public boolean isInternationalizable() {
		// Codes missing from the map default to internationalizable and user-facing.
		if (m_codeMap.get(m_errorCode) == null) {
			return true;
		} else {
			return m_codeMap.get(m_errorCode).isInternationalizable();
		}
	}

	@Override
	public boolean isUserFacing() {
		// A global disable overrides the per-code settings.
		if (userFacingHasBeenDisabled()) {
			return false;
		} else if (m_codeMap.get(m_errorCode) == null) {
			return true;
		} else {
			return m_codeMap.get(m_errorCode).isUserFacing();
		}
	}

	@Override
	public String getUnformatedMessage(String locale) {
		if (m_codeMap.get(m_errorCode) == null) {
			// A fallback text instead of null, so a missing code still produces a readable
			// message.
			return "!!! No Message found for error code: " + m_errorCode + ". (tlerror.jar may be out of sync)";
		} else {
			return m_codeMap.get(m_errorCode).getMessage(locale);
		}
	}

	public void setArguments(Object[] arguments) {
		m_arguments = arguments;
	}

	static {
		// Each code's position in the argument list matches the placeholders {0} and {1} in its
		// message; changing a factory's argument order changes the text.
		LocaleMessages message;
		message = new LocaleMessages("json-parse-00000", true, true);
		m_codeMap.put("json-parse-00000", message);
		// Only the en_us text is registered; other locales rely on what LocaleMessages does for
		// locales it does not have.
		message.addMessage("en_us", "Stream error.");

		message = new LocaleMessages("json-parse-00001", true, true);
		m_codeMap.put("json-parse-00001", message);
		message.addMessage("en_us", "Property [{0}] undefined.");

		message = new LocaleMessages("json-parse-01000", true, true);
		m_codeMap.put("json-parse-01000", message);
		message.addMessage("en_us", "Unexpected character [{0}].");

		message = new LocaleMessages("json-parse-01001", true, true);
		m_codeMap.put("json-parse-01001", message);
		message.addMessage("en_us", "Unexpected character [{0}] found parsing [{1}].");

		message = new LocaleMessages("json-parse-01002", true, true);
		m_codeMap.put("json-parse-01002", message);
		message.addMessage("en_us", "Expected token [{0}] found.");

		message = new LocaleMessages("json-parse-01003", true, true);
		m_codeMap.put("json-parse-01003", message);
		message.addMessage("en_us", "[{0}] is not a legal number.");

		message = new LocaleMessages("json-parse-01004", true, true);
		m_codeMap.put("json-parse-01004", message);
		message.addMessage("en_us", "[{0}] is not a legal escape sequence.");

		message = new LocaleMessages("json-parse-01100", true, true);
		m_codeMap.put("json-parse-01100", message);
		message.addMessage("en_us", "Unexpected end of file.");

	}

	/**
	 * Changing this value breaks deserialization of instances serialized before the change.
	 */
	private static final long serialVersionUID = 478475057L;
}
