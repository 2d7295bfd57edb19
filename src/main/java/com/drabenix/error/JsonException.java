/*
 * JSON error type that hands its code, message and optional cause unchanged to TLException.
 */
package com.drabenix.error;

public class JsonException extends TLException {

	public JsonException(String code, String message) {
		super(code, message);
	}

	public JsonException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
