package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.NullIterator;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A JSON, or <b>J</b>ava<b>S</b>cript <b>O</b>bject <b>N</b>otation object.
 * <p>
 * This abstract class is the root of all of the JSON types such as string,
 * integer, number, object, and array.
 */
public abstract class JSONItem implements Comparable<JSONItem> {
  /**
   * The JSON data for this object.
   */
  private CharArrayReference m_literal;

  /**
   * Creates a new instance of the JSONItem class.
   * 
   * @param literal the JSON literal that corresponds to this item.
   */
  protected JSONItem( final CharArrayReference literal ) {
    // The literal is kept as given; asString returns it unchanged unless a subclass overrides
    // asString to rebuild its text.
    m_literal = literal;
  }

  /**
   * Compares this object with the specified object for order. Not supported
   * by default.
   * 
   * @param item the JSON item to which this JSON is to be compared.
   * @return a negative integer, zero, or a positive integer as this object is
   *         less than, equal to, or greater than the specified object.
   * @throws UnsupportedOperationException always, unless overridden.
   */
  public int compareTo( final JSONItem item ) {
    // This always throws unless a subclass supplies an ordering. Check hasTotalOrder or
    // isComparableTo before comparing.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Goes through asString rather than the stored literal, so subclasses that rebuild their text,
    // such as JSONObject, print their current contents.
    return asString().toString();
  }

  /**
   * Compares this object to the specified object. The result is <code>true</code>
   * if and only if the argument is a JSON item that is equal to this item
   * according to {@link #equals(JSONItem)}.
   * 
   * @param o the object to compare this instance with.
   * @return <code>true</code> if the specified object is equal to this
   *         object; <code>false</code> otherwise.
   */
  @Override
  public boolean equals( final Object o ) {
    // Routes to the typed overload, so subclasses only need to override equals(JSONItem).
    return o instanceof JSONItem && equals( (JSONItem) o );
  }

  /**
   * Compares this to the specified item for identity. By default, the result
   * is <code>true</code> if and only if the argument is this very item.
   * 
   * @param item the item to be compared to.
   * @return <code>true</code> if the specified JSON item is equal to this
   *         object; <code>false</code> otherwise.
   */
  public boolean equals( final JSONItem item ) {
    // Identity by default: two distinct items with the same literal are not equal unless a
    // subclass overrides this.
    return this == item;
  }

  /**
   * Compares this string representation to the specified string for matching
   * characters. No JavaScript coercion is done -- "01" and "1" will equate to
   * <code>false</code>.
   * 
   * @param string the string to be compared to.
   * @return <code>true</code> if the string representation is the same as
   *         the specified string; otherwise, <code>false</code>.
   */
  public boolean stringEquals( final CharSequence string ) {
    // Compares the literal form as text, with no numeric coercion: the literal 1.0 does not match
    // "1".
    return asString().equals( string );
  }
  
  /**
   * Determines whether the specified JSON value is equal to this item or, if 
   * an array, is equal to one of the array's items.
   * 
   * @param item the item to be compared to.
   * @return <code>true</code> if the specified JSON item is equal to or is
   *         in an array that is equal to this object; <code>false</code> 
   *         otherwise.
   */
  public boolean equalsAtLeastOne( final JSONItem item ) {
    // When the argument is an array the roles swap, so the array's own override can test each of
    // its elements against this item.
    return item.getType() == JSONType.ARRAY
      ? item.equalsAtLeastOne( this )
      : equals( item );
  }

  /**
   * Returns the type of this JSON item.
   * 
   * @return the type of this JSON item; never <code>null</code>.
   */
  public abstract JSONType getType();

  /**
   * Returns a string representation of this JSON item in JSON literal form.
   * 
   * @return a string representation of this JSON item, in its JSON literal
   *         form.
   */
  public CharArrayReference asString() {
    // Base items return their stored literal. JSONObject overrides this to build text from its
    // properties on every call.
    return m_literal;
  }

  /**
   * Serializes this JSON object to a character stream.
   * 
   * @param writer the character write stream to serialize the literal JSON to.
   * @throws IOException an I/O error occurred.
   */
  public void serialize( final Writer writer ) throws IOException {
    final CharArrayReference value = asString();

    // Writes the character range straight from the backing array, so no String is built.
    writer.write( value.getArray(), value.getOffset(), value.getLength() );
  }
  
  /**
   * Appends this JSON object to a string buffer.
   * 
   * @param buffer the buffer to serialize the literal JSON to.
   */
  public void serialize( final UnsyncStringBuffer buffer ) {
    buffer.append( asString() );
  }
  
  /**
   * Returns a boolean representation of this object.
   * 
   * @return <code>true</code> or <code>false</code> for a value of true or
   *         false in JSON.
   * @throws UnsupportedOperationException unless overridden.
   */
  public boolean getBoolean() {
    // Only boolean items are expected to override this. Other types throw here rather than coerce,
    // unlike toBoolean.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Converts this JSON value to a boolean value as would occur through the
   * <code>Boolean()</code> conversion in EcmaScript. 
   * @return the closest boolean value associated with this JSON.  
   */
  public abstract boolean toBoolean();
  
  /**
   * Returns an integer representation of this object.
   * 
   * @return the integer value of this item.
   * @throws UnsupportedOperationException unless overridden.
   */
  public int getInt() {
    // Throws rather than converting; toNumber gives a lenient numeric value instead.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Returns the closest floating point representation of this value.
   * @return The double that most closely represents the JSON literal value.
   * @throws UnsupportedOperationException unless overridden.
   */
  public double getDouble() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns a deep copy of this JSON object.
   * 
   * @return a copy of this JSON object, never <code>null</code>.
   */
  public abstract JSONItem copy();

  /**
   * Appends the specified object to this object as a property.
   * 
   * @param name  the optional name of the property.
   * @param value the value to be associated with the specified named field.
   */
  public void put( final String name, final JSONItem value ) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Appends the specified object to this object as a property only if it is
   * not already defined. This method is equivalent to
   * <code>if ( getProperty( name ) == JSONUndefined.getInstance() ) put( name, value );</code>.
   * 
   * @param name  the optional name of the property.
   * @param value the value to be associated with the specified named field.
   */
  public void putIfAbsent( final String name, final JSONItem value ) {
    // This is an identity check against the undefined singleton, so a property explicitly set to
    // JSONNull counts as present and is not replaced. The base put throws, so this works only on
    // types that override put.
    if( getProperty( name ) == JSONUndefined.getInstance() ) {
      put( name, value );
    }    
  }
  
  /**
   * Returns a named property of this object.
   * 
   * @param name the name of the property, such as <code>foo</code> in
   *             <code>var foo.bar = "Hello, world!"</code>.
   * @return the JSON object or primitive associated with the parameter name;
   *         JSONUndefined may be returned.
   */
  public JSONItem getProperty( final String name ) {
    try {
      // Non-required lookups in the overrides here return JSONUndefined rather than throwing, so
      // the catch is treated as unreachable.
      final JSONItem property = getProperty( name, false );
      
      assert property != null;
      
      return property;
    } catch ( final JSONException error ) {
      assert false : "<error> is false!";
    }
    
    // Reached only if a JSONException is thrown while assertions are disabled.
    return null;
  }
  
  /**
   * Returns a named property of this object.
   * 
   * @param name     the name of the property, such as <code>foo</code>
   *                 in <code>var foo.bar = "Hello, world!"</code>.
   * @param required <code>true</code> if the property is required and an
   *                 exception is to be thrown if the specified parameter is not
   *                 defined; otherwise, <code>false</code> specifies that
   *                 JSONUndefined is returned for undefined properties.
   * @return the JSON object or primitive associated with the parameter name;
   *         for <code>required = false</code> JSONUndefined may be returned
   *         which implies the property doesn't exist.
   * @throws JSONException if a required property is undefined.
   * @see JSONUndefined#getInstance()
   */
  public JSONItem getProperty( final String name, final boolean required ) 
  throws JSONException {
    // Base items have no properties. Required lookups fail, and optional ones yield the undefined
    // singleton, never null.
    if ( required ) {
      throw JSONException.propertyUndefined( name );
    }
    
    return JSONUndefined.getInstance();
  }

  /**
   * Returns a named property of this object.
   *
   * @param name      the name of the property, such as <code>foo</code>
   *                  in <code>var foo.bar = "Hello, world!"</code>.
   * @param required  <code>true</code> if the property is required and an
   *                  exception is to be thrown if the specified parameter is
   *                  not defined; otherwise, <code>false</code> specifies that
   *                  JSONUndefined is returned for undefined properties.
   * @param allowPath <code>true</code> if the name contains a path, such as
   *                  "foo.bar" (i.e. an object "foo" nested with the property
   *                  "bar" being returned); otherwise, <code>false</code>
   *                  assumes periods are literal values.
   * @return the JSON object or primitive associated with the parameter name;
   *         for <code>required = false</code> JSONUndefined may be returned
   *         which implies the property doesn't exist.
   * @throws JSONException if a required property is undefined.
   * @see JSONUndefined#getInstance()
   */
  public JSONItem getProperty(
    final String  name,
    final boolean required,
    final boolean allowPath
  ) throws JSONException {
    // allowPath is ignored here because there is nothing to descend into.
    if ( required ) {
      throw JSONException.propertyUndefined( name );
    }

    return JSONUndefined.getInstance();
  }
  
  /**
   * Returns an iterator containing the properties matching a property path.
   * <p>
   * <strong>Example:</strong> Assume the object <code>target</code> is:
   * <pre>
   * var target = { foo: { x: { value: [ 3, 4 ] } }, bar: { x: { value: [ 5, 6 ] } } }</pre>
   * then <code>getProperties("*.x.value")</code> produces an iterator containing
   * the object <code>[3,4]</code> followed by the object <code>[5,6]</code>.
   * <p>
   * Pipe (|) characters can be used to represent <code>OR</code> semantics when
   * selecting properties. For example:
   * <pre>
   * var target = { foo:{x:{value:[3,4]}}, bar:{x:{value:[5,6]}}, bat:{x:{value:[7,8]}} }
   * then b=getProperties( "foo|bar|bat.x" ) produces objects {value:[3,4]},
   *                                                  {value:[5,6]}, {value:[7,8]};
   * then c=getProperties( "foo|bar|bat.x.value" ) produces objects [3,4],[5,6],[7,8].
   * </pre>
   *  
   * @param property the path to the objects to get.
   * @return an iterator containing the elements matching the specified path;
   *         by default, an empty iterator.
   * @see #getProperties(String,boolean)
   */
  public Iterator<JSONItem> getProperties( final String property ) {
    // The shared empty iterator, so scalars contribute no matches to a path query.
    return NullIterator.getInstance();
  }

  /**
   * Returns an iterator containing the properties matching a property path.
   * <p>
   * <strong>Example:</strong> Assume the object <code>target</code> is:
   * <pre>
   * var target = { foo: { x: { value: [ 3, 4 ] } }, bar: { x: { value: [ 5, 6 ] } } }</pre>
   * then <code>getProperties("*.x.value")</code> produces an iterator containing
   * the object <code>[3,4]</code> followed by the object <code>[5,6]</code>.
   * <p>
   * Pipe (<code>|</code>) characters can be used to represent <code>OR</code>
   * semantics when selecting properties. For example:
   * <pre>
   * var target = { foo:{x:{value:[3,4]}}, bar:{x:{value:[5,6]}}, bat:{x:{value:[7,8]}} }
   * then b = getProperties( "foo|bar|bat.x" ) produces objects {value:[3,4]},
   *                                                  {value:[5,6]}, {value:[7,8]};
   * then c = getProperties( "foo|bar|bat.x.value" ) produces objects [3,4],[5,6] and [7,8].
   * </pre>
   *  
   * @param property  the path to the objects to get.
   * @param allowPath <code>true</code> if the name may contain a path
   *                  separated by periods; otherwise, <code>false</code>
   *                  assumes periods are literal values.
   * @return an iterator containing the elements matching the specified path;
   *         by default, an empty iterator.
   * @see #getProperties( String )
   */
  public Iterator<JSONItem> getProperties( final String  property,
                                           final boolean allowPath ) {
      return NullIterator.getInstance();
  }

  /**
   * Creates and returns an iterator containing all of the properties of a given
   * object.
   * 
   * @return an iterator containing all of the properties; never
   *         <code>null</code>.
   * @see Iterator
   */
  public Iterator<JSONItem> properties() {
    return NullIterator.getInstance();
  }

  /**
   * Creates and returns an iterator containing all of the property names of a
   * given object.
   * 
   * @return an iterator to the property names of this object; never
   *         <code>null</code>.
   * @see Iterator
   */
  public Iterator<String> propertiesKeys() {
    return NullIterator.getInstance();
  }

  /**
   * Indicates if this value is defined, as opposed to being an object that was
   * accessed which was undeclared, implicitly or otherwise. In ECMAScript, for
   * example, accessing undeclared properties of objects will return an
   * undefined object according to the standard.
   * 
   * @return <code>true</code> is this value is defined, <code>false</code>
   *         is it hasn't been.
   * @see #getProperty(String)
   * @see #getProperty(String,boolean)
   */
  public boolean isDefined() {
    // True by default; JSONNull overrides this to return false.
    return true;
  }
  
  /**
   * Gets the length of an assumed array. This method is equivalent to
   * <pre>
   *  getProperty( "length" ).getInt();</pre>
   *  
   * @return an integer value for the length of the array.
   */
  public int length() {
    // Only meaningful where getProperty("length") yields an item that overrides getInt.
    return getProperty( "length" ).getInt();
  }
  
  /**
   * Gets the element at the specified index. By default, this method 
   * returns the undefined instance.
   * 
   * @param index the index of the element.
   * @return the element at the specified position.
   */
  public JSONItem get( final int index ) {
    // Never null and never throws for an out-of-range index. Callers test isDefined or compare
    // with the undefined singleton.
    return JSONUndefined.getInstance();
  }
  
  /**
   * Checks if this is a string-based object.
   * 
   * @return <code>true</code> if this is a string; otherwise, 
   * <code>false</code>.
   */
  public final boolean isString() {
    // These type tests compare getType and are final, so they always agree with the type a
    // subclass reports.
    return getType() == JSONType.STRING;
  }

  /**
   * Checks if this is any kind of date.
   * 
   * @return <code>true</code> if this is a date; otherwise, <code>false</code>.
   */
  public boolean isDate() {
    return false;
  }

  /**
   * Checks if this is a decimal-based object.
   * 
   * @return <code>true</code> if this is a decimal; otherwise, 
   * <code>false</code>.
   */
  public final boolean isDecimal() {
    return getType() == JSONType.DECIMAL;
  }

  /**
   * Checks if this is an object-based object.
   * 
   * @return <code>true</code> if this is an object; otherwise, 
   * <code>false</code>.
   */
  public final boolean isObject() {
    return getType() == JSONType.OBJECT;
  }

  /**
   * Checks if this is an integer-based object.
   * 
   * @return <code>true</code> if this is an integer; otherwise, 
   * <code>false</code>.
   */
  public final boolean isInteger() {
    return getType() == JSONType.INTEGER;
  }
  
  /**
   * Checks if this is a boolean object.
   * 
   * @return <tt>true</tt> is this is a boolean object; otherwise, 
   * <tt>false</tt>.
   */
  public final boolean isBoolean() {
    return getType() == JSONType.BOOLEAN;
  }
  
  /**
   * Checks if this is an array object.
   * 
   * @return <tt>true</tt> is this is an array; otherwise, <tt>false</tt>.
   */
  public final boolean isArray() {
    return getType() == JSONType.ARRAY;
  }
  
  /**
   * Indicates whether the values of this type have a total ordering.
   * 
   * @return <code>false</code> by default.
   */
  public boolean hasTotalOrder() {
    return false;
  }
  
  /**
   * Determines if this object can be compared to the specified object.
   * 
   * @param item the item to query if comparable.
   * @return <tt>true</tt> if the two objects can be compared; by default,
   *         <tt>false</tt>.
   * @see #hasTotalOrder()
   */
  public boolean isComparableTo( final JSONItem item ) {
    return false;
  }
  
  /**
   * Gets the numeric value of this object. This may be overriden by deriviations
   * of the class.
   * @return a JSONItem that is either {@link JSONDouble#NaN} or an actual
   * number class.
   */
  public JSONItem toNumber() 
  {
    // Non-numeric items convert to NaN unless a subclass overrides this.
    return JSONDouble.NaN;
  }
  
  /**
   * Determines if this value is not a number.
   * 
   * @return <tt>true</tt> if this value is not a number.
   * @see Double#isNaN()
   */
  public boolean isNaN() {
    return false;
  }
  
  /**
   * Sorts this object in place.
   * 
   * @param order the sort order to place objects.
   */
  public void sort( final Comparator<JSONItem> order ) {
    // Nothing to do here since this isn't a sortable object.
  }

  /**
   * Encodes a string. The following characters are escaped:
   * <ul type="square">
   * <li>Double quote (<code>"</code>) becomes <code>\"</code>.</li>
   * <li>A backslash (<code>\</code>) becomes <code>\\</code>.</li>
   * <li>Control characters (<code>0x00</code> to <code>0x1F</code>) and
   * characters above <code>0x7F</code> are escaped using short or hexadecimal
   * escape sequences.</li>
   * <li>All other characters are unescaped.</li>
   * </ul>
   *
   * @param out the stream to write JSON output to.
   * @param str the string to be escaped.
   * @throws IOException a write failure occured.
   */
  public static void escape( final Writer out, final String str )
  throws IOException {
    // Unescaped characters are written in runs between escapes, not one at a time. Example: for
    // a"b it writes a, then \", then b. An empty string writes nothing, and str must not be null.
    int start = 0;
    int len   = str.length();
    
    for( int index = 0; index < len; index++ ) {
      String esc = escape( str.charAt(index) );
      
      if ( esc != null ) {
        out.write( str, start, index - start );
        out.write( esc   );
        
        // The escaped character itself is skipped; the next run starts after it.
        start = index + 1;
      }
    }
    
    // Flush the tail after the last escape, or the whole string if nothing needed escaping.
    if ( start < len ) {
        out.write( str, start, len - start );
    }
  }

  /**
   * Encodes a string into a buffer, as {@link #escape(Writer,String)} does.
   *
   * @param out the buffer to write JSON output to.
   * @param str the string to be escaped.
   */
  protected static void escape( final UnsyncStringBuffer out, final String str ) {
    try {
      // The buffer is used through its Writer interface, and the IOException branch is treated as
      // unreachable.
      escape( (Writer) out, str );
    } catch( final IOException error ) {
      assert false : "UnsyncStringBuffer doesn't produce IOExceptions.";
    }
  }

  /**
   * Encodes a character. The following characters are escaped:
   * <ul type="square">
   * <li>Double quote (<code>"</code>) becomes <code>\"</code>.</li>
   * <li>A backslash (<code>\</code>) becomes <code>\\</code>.</li>
   * <li>Backspace, form feed, newline, carriage return and tab get their
   * short escape sequences.</li>
   * <li>Other control characters (<code>0x00</code> to <code>0x1F</code>) and
   * characters above <code>0x7F</code> are escaped using four-digit
   * hexadecimal escape sequences.</li>
   * <li>All other characters are unescaped and will result in a value of null
   * returned.</li>
   * </ul>
   *
   * @param c the character to be escaped.
   * @return <code>null</code> if the character needs no escaping; otherwise,
   *         the escaped string such as <code>\t</code> for the tab character.
   */
  protected static String escape( final char c )
  {
    // Quote, backslash and the five common control characters get their short two-character
    // escapes.
    switch ( c ) {
      case '"':
        return "\\\"";

      case '\\':
        return "\\\\";

      case '\b':
        return "\\b";

      case '\f':
        return "\\f";

      case '\n':
        return "\\n";

      case '\r':
        return "\\r";

      case '\t':
        return "\\t";

      default:
        if ( c < 32 || c > 127 ) {
          final String hex = Integer.toHexString( c );
          final String fmt;

          switch( hex.length() ) {
            case 1:
              fmt = "000";
              break;
            case 2:
              fmt = "00";
              break;
            case 3:
              fmt = "0";
              break;
            default:
              fmt = "";
              break;
          }

          return "\\u" + fmt + hex;
        }
    }

    // null tells callers to copy the character unchanged.
    return null;
  }

  /**
   * Determines if the literal of this object, ignoring surrounding spaces,
   * is a plain decimal number: an optional sign, digits with at most one
   * decimal point, and an optional exponent with an optional sign and digits.
   * 
   * @return <code>true</code> if <code>Double.parseDouble</code> reads the
   *         literal as such a number; <code>false</code> otherwise.
   */
  final protected boolean canBeDouble() {
    // Reads m_literal directly, not asString, so an override of asString is not seen here.
    // Example: " 12e3 ", "1.5" and "-1" pass; "", "e", "1e" and "1.2.3" fail.
    boolean status  = true;
    boolean isFloat = false;
    boolean isExpo  = false;
    boolean digits  = false;
    int     offset  = 0;
    int     len     = m_literal.length();
    
    // Skip preceeding spaces.
    while( offset < len && m_literal.charAt( offset ) == ' ' ) {
      ++offset;
    }

    // Skip trailing spaces.
    while( offset < len && m_literal.charAt( len - 1 ) == ' ' ) {
      // The offset < len guard keeps len from passing the end of the leading spaces.
      --len;
    }
    
    // Scan the remaining characters; digits are required before and after an
    // exponent marker.
    for( int pos = offset; pos < len && status; pos ++ ) {
      // status ends the loop at the first rejected character.
      switch ( m_literal.charAt( pos ) ) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          digits = true;
          break;

        case '+':
        case '-':
          // A sign may only open the number or its exponent.
          status = pos == offset || Character.toLowerCase( m_literal.charAt( pos - 1 ) ) == 'e';
          break;
          
        case 'e':
        case 'E':
          // One exponent marker, after the digits of the number.
          status = !isExpo && digits;
          isExpo = true;
          digits = false;
          break;

        case '.':
          // One decimal point, before any exponent.
          status = !isFloat && !isExpo;
          isFloat = true;
          break;

        default:
          // All other characters fail to be within the scope of a double.
          status = false;
          break;
        }
      }
    
    return status && digits;
  }
}
