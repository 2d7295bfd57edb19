package com.drabenix.util.io;

import java.io.Reader;

/**
 * A Reader that is always at the end of its input.
 */
public final class NullReader extends Reader {

	/**
	 * One instance serves everyone; reading from it has no state.
	 */
	private static final NullReader INSTANCE = new NullReader();

	private NullReader() {
	}

	/**
	 * @return the shared instance.
	 */
	public static NullReader getInstance() {
		return INSTANCE;
	}

	@Override
	public int read(final char[] buffer, final int offset, final int length) {
		// Always the end of input, even after close.
		return -1;
	}

	@Override
	public void close() {
	}
}
