package com.obbetec.util.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records one entry per violation, in the order they are reported.
 */
public class JournalingSchemaHandler implements SchemaHandler {
  private final List<String> m_violations;

  public JournalingSchemaHandler() {
    super();

    m_violations = new ArrayList<String>();
  }

  @Override
  public void onViolation(final ConstraintType type, final JSONItem instance, final String violation) {
    // Only the type and the instance are kept; the message is dropped, and the instance is null
    // for missing required properties.
    m_violations.add(type + " " + instance);
  }

  public final Iterator<String> violations() {
    return m_violations.iterator();
  }
}
