/*
 * Both constructors forward the code, message and optional throwable unchanged to
 * TLRuntimeException, adding no state.
 */
package com.drabenix.error;

public class JsonRuntimeException extends TLRuntimeException {

	public JsonRuntimeException(String code, String message) {
		super(code, message);
	}

	public JsonRuntimeException(String code, String message, Throwable throwable) {
		super(code, message, throwable);
	}
}
