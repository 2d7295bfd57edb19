/*
 * Collects constraints, each tied to a dotted path, and checks a JSONItem instance against them.
 * The add methods only record constraints. validate later resolves each path through the
 * instance's getProperties and tests every item found by the rule of the constraint's type. Each
 * failure goes to a SchemaHandler and checking goes on, so one call reports every violation and
 * returns false if there was any. A Constraint holds either comparison data or a list of accepted
 * classes, plus the parent path that the required check uses.
 */
package com.obbetec.util.json;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSONSchema provides convenience methods for the common types of constraints we may want to
 * apply.  Simple dotted paths to features of an instance are used by the constraints.
 */
public class JSONSchema {
  /**
   * Kept in insertion order; validate checks the constraints, and reports their violations, in
   * that order.
   */
  private final List<Constraint> m_constraints;

  public JSONSchema() {
    super();

    m_constraints = new ArrayList<Constraint>();
  }

  /**
   * Add a constraint that will be found with the path and that compares to the supplied constraint
   * data.
   */
  public final void addConstraint(final ConstraintType type, final String path, final JSONItem data) {
    m_constraints.add(new Constraint(type, path, data));
  }

  public final void addExistenceConstraint(final String path) {
    // An existence check needs no comparison data, so the data is null.
    m_constraints.add(new Constraint(ConstraintType.REQUIRED, path, (JSONItem)null));
  }

  /**
   * An item passes if it is an instance of any listed class, subclasses included.
   */
  public final void addConstraint(final String path, final Class<? extends JSONItem>... types) {
    m_constraints.add(new Constraint(ConstraintType.TYPE, path, types));
  }

  /**
   * The bounds are inclusive and are asserted to be of one class with a total order; for example 1
   * to 10 accepts 1 and 10 and rejects 11.
   */
  public final void addRangeConstraint(final String path, final JSONItem from, final JSONItem to) {
    assert from != null && to != null;
    assert from.getClass() == to.getClass();
    assert from.hasTotalOrder();

    m_constraints.add(new Constraint(ConstraintType.RANGE, path, new JSONArray(from, to)));
  }

  /**
   * Values are matched against the constant names; for example an enum with RED and BLUE accepts
   * the string RED.
   */
  public final void addEnumConstraint(final String path, final Class<? extends Enum<?>> type) {
    assert path != null && type != null;

    final JSONArray data = new JSONArray();

    for (final Enum<?> constant : type.getEnumConstants()) {
      data.put(null, new JSONString(constant.name()));
    }

    m_constraints.add(new Constraint(ConstraintType.ENUMERATED, path, data));
  }

  public boolean validate(final SchemaHandler handler, final JSONItem instance) {
    boolean valid = true;

    for (final Constraint constraint : m_constraints) {
      // Only REQUIRED reacts to a path that finds nothing; every other type tests just the items
      // it finds, so no match means no violation.
      final Iterator<JSONItem> addresses = instance.getProperties(constraint.m_path);

      switch (constraint.m_type) {
        case FIXED:
          while (addresses.hasNext()) {
            final JSONItem item = addresses.next();

            final JSONItem data = constraint.m_data;

            // With array data, any one element may match; for example fixed data [1,2] accepts 2
            // and rejects 3.
            if (data.getType() == JSONType.ARRAY) {
              boolean matches = false;

              final JSONArray array = (JSONArray)data;

              for (int x = 0, len = array.length(); x < len; ++x) {
                matches = array.get(x).equals(item);

                if (matches) {
                  break;
                }
              }

              if (!matches) {
                handler.onViolation(constraint.m_type, item, "Violation of fixed constraint [" + constraint.m_data + "].");
                valid = false;
              }
            } else if (!item.equals(constraint.m_data)) {
              handler.onViolation(constraint.m_type, item, "Violation of fixed constraint [" + constraint.m_data + "].");
              valid = false;
            }
          }

          break;

        case PROHIBITED:
          while (addresses.hasNext()) {
            handler.onViolation(constraint.m_type, addresses.next(), "Property prohibited.");
            valid = false;
          }

          break;

        case REQUIRED:
          // A missing property counts only when its parent exists; the parent of a top-level path
          // (no dot) is the instance itself.
          if (!addresses.hasNext() && (constraint.m_parent.length() == 0 || instance.getProperties(constraint.m_parent).hasNext())) {
            handler.onViolation(constraint.m_type, null, "Required property [" + constraint.m_path + "] missing.");
            valid = false;
          }

          break;

        case TYPE:
          // Built once per constraint, and only when the first failing item needs it.
          CharArrayReference types = null;

          while (addresses.hasNext()) {
            final JSONItem item = addresses.next();

            boolean ok = false;

            for (final Class<? extends JSONItem> type : constraint.m_classes) {
              if (type.isAssignableFrom(item.getClass())) {
                ok = true;
                break;
              }
            }

            if (!ok) {
              valid = false;

              if (types == null) {
                types = toString(constraint.m_classes);
              }

              handler.onViolation(constraint.m_type, item, "Property is not of type (" + types + ").");
            }
          }

          break;

        case RANGE:
          // The data is the two-element array built by addRangeConstraint.
          final JSONItem rangeFrom = constraint.m_data.get(0);
          final JSONItem rangeTo = constraint.m_data.get(1);
          String repr = null;

          while (addresses.hasNext()) {
            final JSONItem item = addresses.next();

            boolean outOfRange = false;

            // Values that are not comparable to both bounds are treated as violations.
            if (item.isComparableTo(rangeFrom) && item.isComparableTo(rangeTo)) {
              if (item.compareTo(rangeFrom) < 0 || item.compareTo(rangeTo) > 0) {
                outOfRange = true;
              }
            } else {
              outOfRange = true;
            }

            if (outOfRange) {
              valid = false;

              if (repr == null) {
                repr = "[" + rangeFrom + "," + rangeTo + "].";
              }

              handler.onViolation(constraint.m_type, item, "Property is not in the range " + repr);
            }
          }

          break;
        case ENUMERATED:
          // Each item is compared with each enumerated value through isComparableTo and compareTo,
          // not equals.
          final int num = constraint.m_data.length();
          String enumeration = null;

          while (addresses.hasNext()) {
            final JSONItem item = addresses.next();

            boolean ok = false;

            for (int x = 0; x < num; ++x) {
              final JSONItem value = constraint.m_data.get(x);

              if (item.isComparableTo(value) && item.compareTo(value) == 0) {
                ok = true;
                break;
              }
            }

            if (!ok) {
              valid = false;

              if (enumeration == null) {
                enumeration = constraint.m_data.toString();
              }

              handler.onViolation(constraint.m_type, item, "Value is not in the enumeration " + enumeration);
            }
          }

          break;

        // Any other constraint type is skipped without effect.
        default:
          break;
      }
    }

    return valid;
  }

  /**
   * Joins readable type names with |; for example JSONString and JSONInt give string|number, and
   * JSONInt and JSONDouble both read as number.
   */
  private static CharArrayReference toString(final Class<? extends JSONItem>... types) {
    final UnsyncStringBuffer buffer = new UnsyncStringBuffer();

    for (final Class<? extends JSONItem> type : types) {
      if (buffer.length() > 0) {
        buffer.append('|');
      }

      if (type == JSONString.class) {
        buffer.append("string");
      } else if (type == JSONInt.class || type == JSONDouble.class) {
        buffer.append("number");
      } else if (type == JSONObject.class) {
        buffer.append(JSONParser.OBJECT);
      } else if (type == JSONBoolean.class) {
        buffer.append("boolean");
      } else if (type == JSONArray.class) {
        buffer.append("array");
      }
    }

    return buffer;
  }

  /**
   * One recorded constraint, fixed once built: a TYPE constraint has classes and null data, and
   * every other type has data and null classes.
   */
  private static class Constraint
  {
    /** The type of Constraint */
    private final ConstraintType m_type;

    /** The relative path where the constraint should be applied to the instance. */
    private final String m_path;

    /** The parent path of this constraint's relative path */
    private final String m_parent;

    private final JSONItem m_data;

    private final Class<? extends JSONItem>[] m_classes;

    private Constraint(final ConstraintType type, final String path, final JSONItem data)
    {
      assert type != ConstraintType.TYPE;

      m_type = type;
      m_path = path;
      m_parent = subPath(path);
      m_data = data;
      m_classes = null;
    }

    private Constraint(final ConstraintType type, final String path, final Class<? extends JSONItem>... types)
    {
      assert type == ConstraintType.TYPE;

      m_type = type;
      m_path = path;
      m_parent = subPath(path);
      m_data = null;
      m_classes = types;
    }

    /**
     * For example a.b.c gives a.b, and a path without a dot gives the empty string.
     */
    private static String subPath(final String path)
    {
      final int last = path.lastIndexOf('.');

      return last < 0 ? "" : path.substring(0, last);
    }
  }
}
