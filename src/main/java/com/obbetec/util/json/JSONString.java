/*
 * Wraps a JSON string value and lets numeric text compare and convert as a number. compareTo and
 * isComparableTo agree: another string compares by text, an integer or decimal compares by number
 * when canBeDouble holds, and the other cases go to JSONItem. serialize writes the text escaped
 * and between quotes.
 */
package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;

public class JSONString extends JSONItem
{
	public JSONString(String str) { super(new CharString(str)); }
	public JSONString(CharArrayReference str) { super(str); }
	
	protected JSONString(JSONString str) { super(str.asString().copy(true)); }
	
	@Override
	public int compareTo(JSONItem item)
	{
	  if (item.isString())
	  {
	    return asString().compareTo(item.asString());
	  }
	  else if (item.isInteger() || item.isDecimal())
	  {
	    // For example text 2.5 against a number whose getDouble is 3.0 gives Double.compare(2.5,
	    // 3.0), which is negative.
	    if (canBeDouble())
	    {
	      try
	      {
	        return Double.compare(Double.parseDouble(this.toString()), item.getDouble());
	      }
	      catch (NumberFormatException e)
	      {
	        assert false : "canBeDouble(), so no exception should be raised.";
	      }
	    }
	  }
	  
	  return super.compareTo(item);
	}

	@Override
	public JSONType getType() { return JSONType.STRING; }

	@Override
	public JSONItem copy() { return new JSONString(this); }

	@Override
	public boolean equals(final JSONItem item)
	{
		// Type and text must both match, so a string never equals an integer that has the same
		// digits.
		return item.getType() == this.getType() && this.asString().equals(item.asString());
	}

	@Override
	public void serialize(final UnsyncStringBuffer buffer)
	{
		buffer.append('"');
		escape(buffer, this.toString());
		buffer.append('"');
	}
	
	@Override
	public void serialize(final Writer writer) throws IOException
	{
		writer.write('"');
		escape(writer, this.toString());
		writer.write('"');
	}

	@Override
  public boolean hasTotalOrder() { return true; }
	
	@Override
	public JSONItem toNumber()
	{
		if (canBeDouble())
		{
			return new JSONDouble(Double.parseDouble(this.toString()));
		}
		else
		{
			return super.toNumber();
		}
	}

	@Override
	public boolean isComparableTo(JSONItem item) {
	  // Any string is comparable, and a number is comparable only if this string can be a double.
	  return item.isString() || (item.isInteger() || item.isDecimal()) && canBeDouble();
	}
	
	@Override
	public boolean toBoolean() { return this.asString().equals("true"); }
}
