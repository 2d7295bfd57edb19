/*
 * Reads one JSON value from a Reader by recursive descent and reports what it finds to a
 * JSONHandler as events, without building a tree. parse looks at the first non-space character and
 * hands off to matchObject, matchArray or matchMemberValue, and these call one another for nested
 * values. Each match method reads its own opening character and stops just after the value's last
 * character, using backup to give back one character of lookahead. Scalars reach the handler
 * through property, with the data that beginObject returned and the member name. Two reused
 * buffers hold the current name and value text, so an instance parses one input at a time.
 */
package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.io.NullReader;

import java.io.Reader;

public class JSONParser<T>
{
	public static final CharArrayReference JSON_PREFIX = new CharString("json");
	public static final CharArrayReference NAMESPACE = new CharString("http://www.vendor.example/namespaces/json/");
	/**
	 * Word used for objects in messages, such as the type list JSONSchema builds.
	 */
	public static final String OBJECT = "object";
	/**
	 * Tokens that matchMemberValue matches for the bare words null and undefined.
	 */
	public static final CharArrayReference NULL = new CharString("null");
	public static final CharArrayReference UNDEFINED = new CharString("undefined");

	private JSONHandler<T> m_handler;
	
	/**
	 * Created once; setReader only retargets it, so one parser can be reused across inputs.
	 */
	private final TextIterator m_iterator = new TextIterator(4096);
	
	/**
	 * Holds the current member name. matchMember clears it for each member and passes it uncopied
	 * to property calls for scalars, so a handler that keeps a name after the call must copy it.
	 */
	private UnsyncStringBuffer m_nameBuffer = new UnsyncStringBuffer(64);
	/**
	 * Holds the text of the current string or number; the text is copied before it reaches
	 * JSONString, JSONInt or JSONDouble.
	 */
	private UnsyncStringBuffer m_valueBuffer = new UnsyncStringBuffer(1024);
	
	public JSONParser()
	{
		// Bound to NullHandler and NullReader instances until setHandler and setReader are called.
		this(NullHandler.<T>getInstance(), NullReader.getInstance());
	}
	
	public JSONParser(final JSONHandler<T> handler, final Reader reader)
	{
		setHandler(handler);
		setReader(reader);
	}
	
	public final JSONHandler<T> getHandler()
	{
		return m_handler;
	}
	
	public void setHandler(final JSONHandler<T> handler)
	{
		m_handler = handler;
	}
	
	public void setReader(final Reader reader)
	{
		m_iterator.target(reader);
	}
	
	/**
	 * Parses exactly one top-level value and reads nothing after it; a bare scalar such as 42 is
	 * reported with null data and name.
	 */
	public void parse() throws JSONException
	{
		m_nameBuffer.clear();
		m_valueBuffer.clear();
		
		// Empty or all-space input throws here, because expectMore is true.
		final char c = skipWhitespace(true);
		
		// The first character goes back so that each match method starts by reading its own
		// opening character.
		m_iterator.backup();
		
		switch (c)
		{
		case '{':
			matchObject(null);
			break;
		case '[':
			matchArray(null, null);
			break;
		default:
			matchMemberValue(null, null);
			break;
		}
	}
	
	/**
	 * Reports beginObject, then the members against the data beginObject returned, then endObject
	 * with the same copied name and that data.
	 */
	private void matchObject(final CharArrayReference name) throws JSONException
	{
		// The name is copied because m_nameBuffer is overwritten by the object's own members.
		final CharArrayReference objectName = name != null ? name.copy(true) : null;
		
		T data = m_handler.beginObject(objectName);
		
		if (skipWhitespace(true) == '{')
		{
			boolean cont = true;
			
			while (cont)
			{
				final char x = skipWhitespace(true);

				switch (x)
				{
				case '}':
					cont = false;
					break;
				case '"':
					// The quote goes back because matchMember reads and checks it itself.
					m_iterator.backup();
					matchMember(data);
					
					// Only a comma or a closing brace may follow a member; for example {"a":1
					// "b":2} fails here on the second quote.
					final char y = skipWhitespace(true);

					switch (y)
					{
					case ',':
						break;
					case '}':
						cont = false;
						break;
					default:
						throw JSONException.unexpectedCharacterParsing(String.valueOf(y), "after member");
					}
					
					break;
				default:
					if (x >= 0)
					{
						throw JSONException.unexpectedCharacter(String.valueOf(x));
					}
					else
					{
						throw JSONException.unexpectedEndOfFile();
					}
				}
			}
		}
		
		m_handler.endObject(objectName, data);
	}
	
	/**
	 * Reads one quoted name into m_nameBuffer and decodes its escapes, then requires a colon and
	 * hands the value to matchMemberValue under that name.
	 */
	private void matchMember(final T data) throws JSONException
	{
		boolean cont = true;
		
		final char c = m_iterator.next();
		assert c == '"';
		
		cont = m_iterator.hasNext();
		
		m_nameBuffer.clear();
		
		while (cont)
		{
			char x = m_iterator.next();
			
			switch (x)
			{
			case '"':
				cont = false;
				continue;
			case '\\': // Escape
				x = escape();
				break;
			// Raw control characters inside a name are rejected; they have to be written as
			// backslash escapes.
			case '\b':
			case '\f':
			case '\n':
			case '\r':
			case '\t':
				throw JSONException.unexpectedCharacterParsing(String.valueOf(x), "string");
			case '\uffff': // End of input
				// Ending the name here makes skipWhitespace(true) below report end of file.
				cont = false;
				continue;
			default:
				break;
			}

			m_nameBuffer.append(x);
		}
		
		final char y = skipWhitespace(true); // Skip the spaces after the pair name and before the colon

		if (y != ':')
		{
			throw JSONException.unexpectedCharacterParsing(String.valueOf(y), "name");
		}
		
		matchMemberValue(data, m_nameBuffer);
	}
	
	/**
	 * A value starting with an unlisted character is an unexpected character.
	 */
	private void matchMemberValue(final T data, final CharArrayReference name) throws JSONException
	{
		// Each branch consumes exactly one value and leaves the iterator on the character after
		// it.
		final char start = skipWhitespace(true);

		switch (start)
		{
		case 'f':	// false
			m_iterator.backup();
			
			// match either consumes the whole word or throws, so the property call runs whenever
			// it returns; for example fals followed by end of input fails with end of file, and
			// fasle fails with an expected-token error.
			if (match("false"))
			{
				m_handler.property(data, name, JSONBoolean.FALSE);
			}
			
			break;
		case 'n':	// null
			m_iterator.backup();
			
			if (match(NULL))
			{
				m_handler.property(data, name, JSONNull.getInstance());
			}
			
			break;
		case 't':	// true
			m_iterator.backup();
			
			if (match("true"))
			{
				m_handler.property(data, name, JSONBoolean.TRUE);
			}
			
			break;
		case 'u':	// undefined
			m_iterator.backup();
			
			if (match(UNDEFINED))
			{
				m_handler.property(data, name, JSONUndefined.getInstance());
			}
			
			break;
		case '0': case '1': case '2': case '3': case '4': // Number parsing
		case '5': case '6': case '7': case '8': case '9':
		case '-':
			m_iterator.backup();
			
			final JSONItem num = matchNumber();
			
			if (num != null)
			{
				m_handler.property(data, name, num);
			}
			
			break;
		case '"':
			m_valueBuffer.clear();

			// Starts after the opening quote. An escaped quote comes back from escape() and is
			// appended, because the loop test only sees the next raw character.
			for (char c = m_iterator.next(); c != '"'; c = m_iterator.next())
			{
				if (c == '\\')
				{
					c = escape();
				}
				
				// The iterator gives '\uffff' at end of input, so an unterminated string fails here.
				if (c != '\uffff')
				{
					m_valueBuffer.append(c);
				}
				else
				{
					throw JSONException.unexpectedEndOfFile();
				}
			}

			// Copied because m_valueBuffer is reused for the next value.
			m_handler.property(data, name, new JSONString(m_valueBuffer.copy(true)));
			
			break;
		case '[':
			// Arrays and objects give back their bracket so that their matchers can read it.
			m_iterator.backup();
			matchArray(data, name);
			break;
		case '{':
			m_iterator.backup();
			// A nested object gets only its name; its members are reported against the data its
			// own beginObject returns.
			matchObject(name);
			break;
		default:
			throw JSONException.unexpectedCharacter(String.valueOf(start));
		}
	}
	
	/**
	 * Returns the first non-space character, already consumed; a caller that needs to read it
	 * again calls backup.
	 */
	private char skipWhitespace(final boolean expectMore) throws JSONException
	{
		char c;

		// Skip spaces and return 1st non-space character.
		// Keep looping till end of input.

		for (c = m_iterator.next(); CharacterClasses.isWhitespace(c); c = m_iterator.next())
		{
		}

		// The iterator gives '\uffff' at end of input.
		if (expectMore && (c == '\uffff'))
		{
			throw JSONException.unexpectedEndOfFile();
		}

		return (c);
	}
	
	/**
	 * Compares str with the input one character at a time; it returns true or throws, never false.
	 */
	private boolean match(final CharSequence str) throws JSONException
	{
		final int len = str.length();
		
		for (int x = 0; x < len; ++x)
		{
			if (m_iterator.hasNext())
			{
				if (m_iterator.next() != str.charAt(x))
				{
					throw JSONException.expectedToken(str.toString());
				}
			}
			else
			{
				throw JSONException.unexpectedEndOfFile();
			}
		}
		
		return true;
	}
	
	/**
	 * Collects an optional minus sign, digits, at most one fraction and at most one exponent into
	 * m_valueBuffer. A plain integer becomes a JSONInt and anything else a JSONDouble; for example
	 * -12.5e+3 builds the text -12.5e+3 as a JSONDouble.
	 */
	private JSONItem matchNumber() throws JSONException
	{
		assert m_iterator.peek(0) == '-' || (m_iterator.peek(0) >= '0' && m_iterator.peek(0) <= '9');

		m_valueBuffer.clear();
		
		char x;
		
		boolean integer = true;
		boolean exp = false;
		boolean done = false;
		
		// Digits, a decimal point and an exponent following it are added to the
		// value buffer.  Any other character causes the conversion to exit the loop.
		
		if (m_iterator.peek(0) == '-') // First char is minus sign
		{
			m_valueBuffer.append('-');
			m_iterator.next();
		}
		
		while (!done)
		{
			x = m_iterator.next();
			
			switch (x)
			{
			case '0': case '1': case '2': case '3': case '4':
			case '5': case '6': case '7': case '8': case '9':
				m_valueBuffer.append(x);
				break;
			case '.':
				if (integer)
				{
					integer = false;
					// Here exp means an exponent may still follow the fraction.
					exp = true;
					m_valueBuffer.append('.');
				}
				else
				{
					done = true;
				}
				
				break;
			case 'e':
			case 'E':
				// One exponent is accepted, after a fraction or after the integer's digits; it
				// makes the number a decimal.
				if (exp || integer && m_valueBuffer.charAt(m_valueBuffer.length() - 1) != '-')
				{
					exp = false;
					integer = false;
					
					int y = m_iterator.peek(0);
					
					// A sign right after the e is taken with it; for example 1E-4 stores E and
					// then -.
					if (y == '-' || y == '+')
					{
						m_valueBuffer.append(x);
						x = m_iterator.next();
					}
					
					m_valueBuffer.append(x);
				}
				else
				{
					done = true;
				}
				
				break;
			default:
				// Any other character, such as a comma or a closing brace, ends the number.
				done = true;
				break;
			}
		}
		
		// Give back the character that ended the number
		m_iterator.backup();
		
		// A minus sign with no digits, as in [-,1], is rejected.
		if (m_valueBuffer.length() == 1 && m_valueBuffer.charAt(0) == '-')
		{
			throw JSONException.illegalNumber("'-'");
		}
		else if (integer)
		{
			try
			{
				return new JSONInt(m_valueBuffer.copy(true));
			}
			catch (final NumberFormatException e)
			{
				// Too large for an int: read as a decimal, which keeps the text as written.
				return new JSONDouble(m_valueBuffer.copy(true));
			}
		}
		else
		{
			return new JSONDouble(m_valueBuffer.copy(true));
		}
	}

	/**
	 * Called after the backslash has been consumed; reads the escape letter and returns the one
	 * character it stands for.
	 */
	private char escape() throws JSONException
	{
		final char x;
		
		final char y = m_iterator.next();
		
		switch (y)
		{
		// The iterator gives '\uffff' at end of input.
		case '\uffff':
			throw JSONException.unexpectedEndOfFile();
		case 'b':
			x = '\b';
			break;
		case 'f':
			x = '\f';
			break;
		case 'n':
			x = '\n';
			break;
		case 'r':
			x = '\r';
			break;
		case 't':
			x = '\t';
			break;
		case '"':
		case '\\':
		case '/':
			x = y;
			break;
		case 'u':
			final char u1 = m_iterator.next();
			final char u2 = m_iterator.next();
			final char u3 = m_iterator.next();
			final char u4 = m_iterator.next();
			
			if (!CharacterClasses.isHexidecimalCharacter(u1) ||
					!CharacterClasses.isHexidecimalCharacter(u2) ||
					!CharacterClasses.isHexidecimalCharacter(u3) ||
					!CharacterClasses.isHexidecimalCharacter(u4))
			{
				final UnsyncStringBuffer buffer = new UnsyncStringBuffer("Illegal escape sequence \\u");
				
				// Reports only the hex characters that were read before the end of input.
				if (u1 != '\uffff')
				{
					buffer.append(u1);
				}
				
				if (u2 != '\uffff')
				{
					buffer.append(u2);
				}
				
				if (u3 != '\uffff')
				{
					buffer.append(u3);
				}
				
				if (u4 != '\uffff')
				{
					buffer.append(u4);
				}
				
				buffer.append('.');
				
				throw JSONException.illegalEscapeSequence(buffer.toString());
			}
			else
			{
				x = (char)((hex(u1) << 12) | (hex(u2) << 8) | (hex(u3) << 4) | hex(u4));
			}
			
			break;
		default:
			// Any other letter, as in \x, is an illegal escape.
			throw JSONException.illegalEscapeSequence("\\" + y);
		}

		return x;
	}

	/**
	 * Maps a hex digit to its value; for example c and C both give 10 + 2 = 12, and 7 gives 7.
	 */
	private static int hex(final char c)
	{
		assert CharacterClasses.isHexidecimalCharacter(c) : "Character must be pre-validated.";
		
		switch (c)
		{
		case 'a':
		case 'b':
		case 'c':
		case 'd':
		case 'e':
		case 'f':
			return 10 + (c - 'a');
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
		case 'F':
			return 10 + (c - 'A');
		default:
			return c - '0';
		}
	}

	/**
	 * Reports beginArray, then one property call for each element with a null name against the
	 * enclosing data, then endArray; the array gets no data of its own.
	 */
	private void matchArray(final T data, final CharArrayReference name) throws JSONException
	{
		char x = skipWhitespace(true);	// Leading bracket
		
		assert x == '[';
		
		x = skipWhitespace(true);
		
		final CharArrayReference arrayName = name != null ? name.copy(true) : null;
		
		m_handler.beginArray(data, arrayName);
		
		// An immediate ] means an empty array, so no element is read.
		if (x != ']')
		{
			while (true)	// loop until the closing bracket
			{
				// Gives back the element's first character, which skipWhitespace has already
				// consumed.
				m_iterator.backup();
				
				this.matchMemberValue(data, null);	// match the array members
				
				x = skipWhitespace(true);
				
				if ((x < 0) || (x == ']'))
				{
					break;
				}
				else if (x != ',')
				{	
					throw JSONException.unexpectedCharacterParsing(String.valueOf(x), "array");
				}
				else
				{
					// An element must follow a comma: [1,] fails because matchMemberValue then
					// sees the ].
					x = skipWhitespace(true);
				}
			}
		}
		
		m_handler.endArray(data, arrayName);
	}
}
