/*
 * Builds a tree of JSON items from parser callbacks: each begin call creates an object or array,
 * puts it under its name in the current container and makes it current, and the matching end call
 * restores the enclosing container from a stack. Scalars from property go into the current
 * container. The first item created becomes the root returned by getObject, and reset clears the
 * state for another document.
 */
package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.Stack;

public class JSONObjectHandler extends AbstractHandler<Object> {
  /**
   * The enclosing items of the item currently being added to.
   */
  private final Stack<JSONItem> m_objects = new Stack<JSONItem>();
  
  /**
   * The root object of the object tree.
   */
  private JSONItem m_root;
  
  /**
   * The current item being added to.
   */
  private JSONItem m_current;
  
  public Object beginObject( final CharArrayReference name )
  throws JSONException {
    final JSONItem obj = new JSONObject();

    // The first object becomes the root and is not pushed, so its endObject finds the stack empty
    // and sets no current container.
    if ( m_root == null ) {
      m_root = obj;
    } else {
      m_current.put( name != null ? name.toString() : null , obj );
      m_objects.push( m_current );
    }
    
    m_current = obj;

    // Returns null, since the tree is kept in the fields instead.
    return null;
  }  
  
  public void endObject( final CharArrayReference name, final Object obj )
  throws JSONException {
    m_current = m_objects.isEmpty() ? null : m_objects.pop();
  }
  
  public void beginArray( final Object obj, final CharArrayReference name ) 
  throws JSONException {
    final JSONItem array = new JSONArray();

    if ( m_current != null ) {
      m_objects.push( m_current );
      m_current.put( name != null ? name.toString() : null, array );
    }
    
    if ( m_root == null ) {
      m_root = array;
    }
    
    m_current = array;
  }
  
  public void endArray( final Object obj, final CharArrayReference name ) 
  throws JSONException {
    m_current = m_objects.isEmpty() ? null : m_objects.pop();
  }
  
  public void property( final Object obj, final CharArrayReference name, final JSONItem item ) 
  throws JSONException {
    if ( m_current != null ) {
      m_current.put( name != null ? name.toString() : null, item );
    } else {
      // A solitary scalar without an enclosing object becomes the root.
      assert name == null : "There should not be a property name, merely a primitive value.";
      
      m_current = m_root = item;
      m_objects.push( item );
    }
  }
  
  public final JSONItem getObject() {
    return m_root;
  }
  
  public final void reset() {
    m_current = m_root = null;
    m_objects.clear();
  }
}
