package com.obbetec.util.json;

import java.io.IOException;
import java.io.Reader;

/**
 * Buffered character reader for the parser that tracks line and offset and keeps a small window of
 * old characters so peek and backup work across refills.
 */
public class TextIterator {

	private Reader m_reader;
	private char[] m_scanBuffer;
	private int	m_offset;
	private int	m_count;
	private boolean m_isExhausted;
	private int m_line;
	private int m_globalOffset;
	private int m_lastLineOffset;

	/**
	 * Maximum lookahead for peek and the number of characters kept in front of each refill.
	 */
	private static final int OVERRUN = 16;

	public TextIterator(int bufferSize) {
		m_scanBuffer = new char[bufferSize + OVERRUN];
	}

	/**
	 * Read errors are swallowed here and surface from the following next call.
	 */
	public boolean hasNext() {
		// go ahead and call update if the buffer has been consumed
		if (m_count >= 0 && m_offset >= m_count) {
			safeUpdate();
		}
		return m_offset < m_count;
	}

	public char next() throws JSONException {
		// refill the buffer once it has been consumed
		if (m_offset >= m_count) {
			update();
		}

		// Returned at end of input, so the caller cannot tell it from a real U+FFFF in the data.
		// The offset advances at end of input too, so a following backup gives back nothing.
		char rval = '\uFFFF';  // WARNING this could be a valid char
		if (m_offset >= 0 && m_offset < m_count) {
			rval = m_scanBuffer[m_offset];
		}
		++m_offset;

		if (rval == '\n') {
			if (m_lastLineOffset < m_globalOffset) {
				m_lastLineOffset = m_globalOffset;
			}
			++m_line;
		}

		++m_globalOffset;
		return rval;
	}

	/**
	 * Looks ahead without consuming; returns -1 when the position lies past the end of input.
	 */
	public int peek(int amount) throws JSONException {
		assert amount <= OVERRUN;

		// refill when the requested lookahead is past the buffered data
		if (m_offset + amount >= m_count && !m_isExhausted) {
			int unread = m_count - m_offset;
			update();

			// step back onto the unread characters, which update keeps in front of the new data
			m_offset -= unread;
		}

		// NOTE: watch out for EOF results behind the offset
		int rval = -1;
		if (m_offset + amount < m_count) {
			rval = m_scanBuffer[m_offset + amount];
		}

		return rval;
	}

	/**
	 * Steps back one character; the previous character must still be buffered.
	 */
	public void backup() {
		assert m_offset > 0;

		--m_globalOffset;
		--m_offset;
	}

	public final void target(Reader reader) {
		m_reader = reader;
		m_offset = m_count = 0;
		m_isExhausted = false;
	}

	public final int getLine() {
		return m_line;
	}

	private void update() throws JSONException {
		if (!m_isExhausted) {
			// keep the last OVERRUN characters in front of the new data
			if (m_count > 0) {
				// Copies up to OVERRUN trailing characters to just before OVERRUN, where the new
				// data starts.
				int copied = Math.min(m_count - OVERRUN, OVERRUN);
				System.arraycopy(m_scanBuffer, m_count - copied, m_scanBuffer, OVERRUN - copied, copied);
			}

			try {
				int read = m_reader.read(m_scanBuffer, OVERRUN, m_scanBuffer.length - OVERRUN);
				if (read > 0) {
					m_offset = OVERRUN;
					m_count = read + OVERRUN;
				} else {
					// nothing read indicates exhausted input
					m_offset = m_count = OVERRUN;
					m_isExhausted = true;
				}
			} catch (IOException ioe) {
				throw JSONException.streamError(ioe);
			}
		}
	}

	private void safeUpdate() {
		try {
			update();
		} catch (JSONException jsone) {
			// safely ignored and handled in the next call to next
		}
	}
}
