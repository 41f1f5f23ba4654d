/*
 * A Number for a missing value: conversions, compareTo and hashCode throw NullPointerException,
 * toString gives "null", and two objects of exactly this class always compare equal.
 */
package app.numeric;

public class NullValue extends Number implements Comparable {
  public int intValue() {
    throw new NullPointerException();
  }

  public long longValue() {
    throw new NullPointerException();
  }

  public float floatValue() {
    throw new NullPointerException();
  }

  public double doubleValue() {
    throw new NullPointerException();
  }

  /**
   * The cast runs first, so a non-NullValue argument throws ClassCastException instead.
   */
  public int compareTo(Object other) {
    NullValue that = (NullValue) other;
    throw new NullPointerException();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (NullValue.class != obj.getClass())
      return false;
    NullValue other = (NullValue) obj;
    return true;
  }

  public int hashCode() {
    throw new NullPointerException();
  }

  public String toString() {
    String s = "null";
    return s;
  }
}
