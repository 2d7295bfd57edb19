package com.drabenix.util.io;

import java.io.IOException;
import java.io.Writer;

/**
 * A Writer that hands every call straight to its delegate, never through its own overridable
 * methods, so a subclass may override them and call super without a second pass.
 */
public class DelegatingWriter extends Writer {

	private final Writer m_delegate;

	/**
	 * @param delegate the writer that receives every call.
	 */
	public DelegatingWriter(final Writer delegate) {
		// Uses the delegate as the lock, so this writer and its delegate synchronize on the same
		// object.
		super(delegate);
		m_delegate = delegate;
	}

	@Override
	public void write(final int c) throws IOException {
		m_delegate.write(c);
	}

	@Override
	public void write(final char[] buffer) throws IOException {
		m_delegate.write(buffer);
	}

	@Override
	public void write(final char[] buffer, final int offset, final int length) throws IOException {
		m_delegate.write(buffer, offset, length);
	}

	@Override
	public void write(final String str) throws IOException {
		m_delegate.write(str);
	}

	@Override
	public void write(final String str, final int offset, final int length) throws IOException {
		m_delegate.write(str, offset, length);
	}

	@Override
	public Writer append(final CharSequence csq) throws IOException {
		// Returns this writer rather than the delegate, so chained calls still go through a
		// subclass's overrides.
		m_delegate.append(csq);
		return this;
	}

	@Override
	public Writer append(final CharSequence csq, final int start, final int end) throws IOException {
		m_delegate.append(csq, start, end);
		return this;
	}

	@Override
	public Writer append(final char c) throws IOException {
		m_delegate.append(c);
		return this;
	}

	@Override
	public void flush() throws IOException {
		m_delegate.flush();
	}

	@Override
	public void close() throws IOException {
		// Closing this writer also closes the delegate.
		m_delegate.close();
	}
}
