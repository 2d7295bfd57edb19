/*
 * Singleton handler that inherits all behaviour from AbstractHandler, overriding nothing.
 */
package com.obbetec.util.json;

public class NullHandler extends AbstractHandler {

	private static final NullHandler INSTANCE = new NullHandler();

	private NullHandler() {
	}

	public static NullHandler getInstance() {
		return INSTANCE;
	}
}
