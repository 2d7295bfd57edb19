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
    // The violation text names the value or the missing property; the instance is null for a
    // missing required property.
    m_violations.add(type + " " + violation);
  }

  public final Iterator<String> violations() {
    return m_violations.iterator();
  }
}
