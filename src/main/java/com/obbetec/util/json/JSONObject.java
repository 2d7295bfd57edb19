package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.SingletonIterator;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A JSON object whose text is rebuilt from its property map; the literal handed to the base is not
 * what asString returns.
 */
public class JSONObject extends JSONItem {
  private final Map<String,JSONItem> m_properties;

  public JSONObject() {
    super( CharArrayReference.NULL_REFERENCE );
    
    // LinkedHashMap keeps insertion order, which serialize and the property iterators follow.
    m_properties = new LinkedHashMap<String,JSONItem>();
  }

  protected JSONObject( final JSONObject src ) {
    super( CharArrayReference.NULL_REFERENCE );
    
    // The copy keeps the source's insertion order.
    m_properties = new LinkedHashMap<String,JSONItem>();
    
    for( final Map.Entry<String,JSONItem> property : src.m_properties.entrySet() ) {
      // Each value goes through copy(); JSONNull returns itself, so that singleton stays shared.
      m_properties.put( property.getKey(), property.getValue().copy() );
    }
  }

  public JSONType getType() {
    return JSONType.OBJECT;
  }
  
  public JSONItem copy() {
    return new JSONObject( this );
  }

  public CharArrayReference asString() {
    // Rebuilt on each call, so toString and stringEquals reserialize the whole tree every time.
    final UnsyncStringBuffer buffer = new UnsyncStringBuffer();
    serialize( buffer );
    
    return buffer;
  }

  public void serialize( final Writer writer )
  throws IOException {
    boolean needComma = false;
    
    // Example: properties a=1 and b="x", in that order, give {"a":1,"b":"x"}. An empty object
    // gives {}.
    writer.write( '{' );

    for( final Map.Entry<String,JSONItem> property : m_properties.entrySet() ) {
      if ( needComma ) { 
        writer.write( ',' );
      } else {
        needComma = true;
      }
      
      writer.write( '"' );
      // Keys are escaped here, while values serialize themselves.
      escape( writer, property.getKey() );
      writer.write( "\":" );
      property.getValue().serialize( writer );
    }
    
    writer.write( '}' );
  }
  
  public final void serialize( final UnsyncStringBuffer buffer ) {
    try {
      // Routes through the Writer overload so both forms produce identical text; the IOException
      // branch is treated as unreachable.
      serialize( (Writer) buffer );
    } catch ( final IOException exception ) {
      assert false : "Ignore - UnsyncStringBuffer doesn't generate IOExceptions.";
    }
  }
  
  public final void put( final String name, final JSONItem value ) {
    // Replaces any existing value under the same name and keeps its original position. The null
    // check runs only with assertions enabled.
    assert name != null : "Objects require named properties.";
    
    m_properties.put( name, value );
  }
  
  public JSONItem getProperty( final String name, final boolean required )
  throws JSONException {
    // Plain lookups treat dots as path separators by default.
    return getProperty( name, required, true );
  }

  public JSONItem getProperty(
    final String name, final boolean required, final boolean allowPath )
  throws JSONException {
    // Only the first dot splits: for "a.b.c" it looks up a, then passes "b.c" to that value, which
    // splits again.
    final int i = allowPath ? name.indexOf( '.' ) : -1;

    String      property;
    boolean     descend;
    JSONItem    item;

    if ( i < 0 ) {
      property = name;
      descend  = false;

    } else {
      property = name.substring( 0, i );
      descend  = true;
    }

    item = m_properties.get( property );

    if ( item != null ) {
      if ( descend ) {
        // The remainder is looked up with the same required flag.
        return item.getProperty( name.substring(
          property.length() + 1
        ), required );
      } else {
        return item;
      }
    } else {
      // The full name, not just the first segment, is passed on, so a required failure reports the
      // whole path.
      return super.getProperty( name, required );
    }
  }

  public Iterator<JSONItem> properties() {
    return m_properties.values().iterator();
  }
  
  public Iterator<String> propertiesKeys() {
    return m_properties.keySet().iterator();
  }
  
  public Iterator<JSONItem> getProperties( final String property ) {
    return getProperties( property, true );
  }

  public Iterator<JSONItem> getProperties( final String  property,
                                           final boolean allowPath ) {
    // Only the first segment may hold alternatives or a wildcard; the rest is handed to each
    // match.
    final int i = allowPath ? property.indexOf( '.' ) : -1;

    final String prop;
    final boolean descend;
    
    if ( i < 0 ) {
      prop = property;
      descend = false;
    } else {
      prop = property.substring( 0, i );
      descend = true;
    }
  
    // Handle OR query like "foo|bar|bat".
    if ( prop.indexOf( '|' ) > 0 ) {
      // It is a criteria for 1 or more values. Accumulate a list of objects.
      final List<JSONItem> items = new ArrayList<JSONItem>();
      // The test above needs a pipe past index 0, so a segment starting with | is looked up
      // literally. Example: "foo|bar" scans foo (next=3), then bar (next=len).
      final int            len   = prop.length();
      
      for( int offset = 0, next = 0; offset < len; offset = next + 1 ) {
        // Get the position of the next pipe.
        next = prop.indexOf( '|', offset );
        // The last alternative runs to the end of the segment.
        if ( next < 0 ) next = len;
        
        // Look up each alternative.
        final JSONItem temp = getProperty( prop.substring( offset, next ) );
      
        // getProperty returns JSONUndefined for a missing name; such alternatives are skipped.
        if ( temp != JSONUndefined.getInstance() ) {
          // Add it.
          items.add( temp );
        }
      }
      
      // If there is a target name (i.e. "x.y" in "foo|bar.x.y"), then the
      // matching properties of every collected object are iterated.
      if ( descend ) {
        return new Iterator<JSONItem>() {
          // The text after the first dot, such as "x.y" for "foo|bar.x.y".
          final String            m_property = property.substring( i + 1 );
          final Iterator<JSONItem> m_props    = items.iterator();
          
          Iterator<JSONItem> m_items = null;
          JSONItem           m_next  = null;
          
          // Flattens the matches of every collected item. m_next buffers one lookahead so repeated
          // hasNext calls do not advance, and an exhausted inner iterator is dropped so the next
          // item is tried.
          public boolean hasNext() {
            if ( m_next == null ) {
              while( m_next == null && ( m_items != null || m_props.hasNext() ) ) {
                if ( m_items == null ) {
                  // getProperties re-parses the remainder, so pipes and wildcards also work at
                  // deeper levels.
                  m_items = m_props.next().getProperties( m_property );
                }
                
                if ( m_items.hasNext() ) {
                  m_next = m_items.next();
                  } else {
                    m_items = null;
                  }
                }
              }
            
              return m_next != null;
            }

          public JSONItem next() {             
            if ( hasNext() ) {           
              final JSONItem value = m_next;           
              
              m_next = null;
              
              return value;
            }
            
            throw new NoSuchElementException();
          }

          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      } else {
        // Without a remainder, the collected items themselves are the result, in the order named.
        return items.iterator();
      }
    } else if ( prop.equals( "*" ) ) {
       // It is a wildcard, make and return an iterator to anything.
       if ( descend ) {
          // Same flattening as above, but over every property value in insertion order.
          return new Iterator<JSONItem>() {
            final String            m_property = property.substring( i + 1 );
            final Iterator<JSONItem> m_props    = properties();
  
            Iterator<JSONItem> m_items = null;
            JSONItem           m_next  = null;
    
            public boolean hasNext() {
              if ( m_next == null ) {
                while( m_next == null && ( m_items != null || m_props.hasNext() ) ) {
                  if ( m_items == null ) {
                    m_items = m_props.next().getProperties( m_property );
                  }
    
                  if ( m_items.hasNext() ) {
                    m_next = m_items.next();
                  } else {
                    m_items = null;
                  }
                }
              }
            
              return m_next != null;
            }
    
            public JSONItem next() {            
              if ( hasNext() ) {           
                final JSONItem value = m_next;           
  
                m_next = null;
  
                return value;
              }
          
              throw new NoSuchElementException();
            }
    
            public void remove() {
              throw new UnsupportedOperationException();
            }
          };
        } else {
          // A bare * yields every value through the map's own iterator.
          return properties();
        }
    } else {
      final JSONItem value = m_properties.get( prop );

      if ( value != null ) {
       if ( descend ) {
          return value.getProperties( property.substring( prop.length() + 1 ) );
        } else {
          return new SingletonIterator<JSONItem>( value );
        }
      } else {
        // No such property: the base returns an empty iterator.
        return super.getProperties( property );
      }
    }
  }

  public boolean toBoolean() {
    // Objects are truthy even when empty, as in ECMAScript.
    return true;
  }

  public final boolean merge( final JSONMergeHandler handler, final JSONObject o )
  throws Exception {
    // Paths reported to the handler start from an empty buffer, so top-level names carry no
    // prefix.
    return merge( handler, o, new UnsyncStringBuffer() );
  }
  
  protected final boolean merge(
    final JSONMergeHandler handler, final JSONObject o, final UnsyncStringBuffer buffer
  ) throws Exception {
    // len is the prefix length on entry, and every path appended below is cut back to it. Example:
    // with "a" on entry (len 1), appending b gives "a.b", and deleting 2 restores "a".
    final int             len     = buffer.length();
    final Map<String,JSONItem> otherProperties = o.m_properties;

    boolean               status  = true;
    List<String>          pending = new ArrayList<String>();
    
    // Iterates a snapshot of the keys so the map can be changed in the loop. HashSet order means
    // handler calls need not follow insertion order.
    for( String property : new HashSet<String>( m_properties.keySet() ) ) {
      final JSONItem item   = m_properties.get( property );
      final JSONItem otherItem = otherProperties.get( property );
        
      // The pair is merged recursively only when both sides are objects; otherwise it is compared.
      if ( otherItem == null || item.getType() != JSONType.OBJECT || otherItem.getType() != JSONType.OBJECT ) {
        // Check for a property change:
        //
        // 1. The key is missing in the other object: the property is removed.
        // 2. The values differ: the property is modified.
        // 3. The values are equal: no change needs to occur.
        //
        // When both values are objects, they are merged recursively below.
        if ( otherItem == null || !otherItem.equals( item ) ) {
          // Accumulate the property path.
          accumulate( buffer, property );

          // Ask the handler; the change is only applied if it is accepted.
          final boolean accepted = handler.merge(
            otherItem == null ? JSONMergeHandler.Type.REMOVED : JSONMergeHandler.Type.MODIFIED,
            buffer,
            item,
            otherItem
          );

          // A rejection does not stop the merge; it only makes the overall result false.
          status &= accepted;

          if ( accepted ) {
            if ( otherItem == null ) {
              // Removed after iterating over the keys.
              pending.add( property );
            } else {
              // o's value is stored by reference, not copied.
              m_properties.put( property, otherItem );
            }
          }
          
          // Truncate the added characters.
          buffer.deleteLast( buffer.length() - len );
        }
      }
      else {
        // Recursively merge this object's child with the other's, under the property's path.
        accumulate( buffer, property );
        status &= ((JSONObject) item).merge(
          handler, (JSONObject) otherItem, buffer
        );
        buffer.deleteLast( buffer.length() - len );
      }
    }
    
    // Handle all marked for removal.
    for( String property : pending ) {
      m_properties.remove( property );
    }
    
    // Now find all members of otherProperties that are not in this current object's
    // property list. These generate ADDED objects.
    for( Map.Entry<String,JSONItem> entry : otherProperties.entrySet() ) {
      final String property = entry.getKey();
      final JSONItem item     = m_properties.get( property );
  
      // Keys still absent after the removals above are additions from o.
      if ( item == null ) {
        // An ADDED property is needed.
        accumulate( buffer, property );

        // Stored only if the handler accepts it; a rejection makes the result false.
        final boolean accepted = handler.merge( JSONMergeHandler.Type.ADDED, buffer, null, entry.getValue() );

        status &= accepted;

        if ( accepted ) {
          // Shared with o; no copy() is made.
          m_properties.put( property, entry.getValue() );
        }

        buffer.deleteLast( buffer.length() - len );
      }
    }

    // Restores the caller's path prefix, which is normally already at len.
    buffer.deleteLast( buffer.length() - len );

    return status;
  }
  
  private static void accumulate( final UnsyncStringBuffer buffer, final String property )
  {
    // No leading dot for top-level names: an empty buffer plus b gives "b", and "a" plus b gives
    // "a.b".
    if ( buffer.length() > 0 ) {
      buffer.append( '.' );
    }
    
    buffer.append( property );
  }
}
