package com.drabenix.util.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IO {

	private IO() {
	}

	/**
	 * Closes quietly.
	 *
	 * @param closeable the stream to close; null is ignored.
	 */
	public static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				// Only IOException is swallowed; runtime exceptions still propagate.
				closeable.close();
			} catch (IOException ignored) {
				// nothing to do when closing fails
			}
		}
	}
}
