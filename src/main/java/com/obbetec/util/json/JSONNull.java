package com.obbetec.util.json;

import com.drabenix.util.CharString;

/**
 * A class representing the ECMAScript null object.
 */
public class JSONNull extends JSONItem
{
  /**
   * The singleton instance of this class.
   */
  private static final JSONNull INSTANCE = new JSONNull();
  
  /**
   * Creates a new instance of the JSONNull class.
   */
  private JSONNull() {
    super( new CharString( "null" ) );
  }

  /**
   * Retrieves the type of this JSON item.
   * 
   * @return {@link JSONType#NULL}.
   */
  public JSONType getType() {
    return JSONType.NULL;
  }
  
  /**
   * Returns this JSON item itself, never a copy.
   */
  public JSONItem copy() {
    // The singleton is returned rather than copied, so identity equality still holds for copies of
    // null.
    return this;
  }
  
  /**
   * Determines if this value is defined; null is not.
   */
  public boolean isDefined() {
    // putIfAbsent compares with the undefined singleton, not isDefined, so a property set to null
    // still counts as present.
    return false;
  }

  /**
   * Returns this boolean value translated for by the ToBoolean
   * operator.
   */
  public boolean toBoolean() {
    return false;
  }
  
  /**
   * Gets the singleton instance of this class.
   * 
   * @return the single JavaScript null object; never <tt>null</tt>.
   */
  public static JSONNull getInstance() {
    return INSTANCE;
  }
}
