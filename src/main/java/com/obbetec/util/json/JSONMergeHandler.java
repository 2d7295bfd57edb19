package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;

public interface JSONMergeHandler {
  /**
   * For ADDED a is null, for REMOVED b is null, and MODIFIED passes both. The property is a dotted
   * path held in a reused buffer that is cut back after the call, so copy it to keep it.
   */
  enum Type{ ADDED, REMOVED, MODIFIED }

  /**
   * A handler called for merge events between different JSON documents.
   * 
   * @param event    the type of merge operation being done.
   * @param property the property being examined.
   * @param a        the value in the object being merged into.
   * @param b        the value in the other object that is merging with it.
   * @return <code>true</code> if the change is accepted; otherwise,
   *         <code>false</code>.
   * @throws Exception an error occured during the handling of the JSON.
   * @see com.obbetec.util.json.JSONMergeHandler.Type
   */
  boolean
  merge( Type event, CharArrayReference property, JSONItem a, JSONItem b )
  throws Exception;
}
