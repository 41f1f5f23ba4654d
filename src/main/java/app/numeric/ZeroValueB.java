/*
 * A constant-zero Number: every conversion returns 0, compareTo returns 0, toString gives "0" and
 * hashCode is 31 * 1 + 0 = 31.
 */
package app.numeric;

public class ZeroValueB extends Number implements Comparable {
  public int intValue() {
    return (int) 0L;
  }

  public long longValue() {
    return 0L;
  }

  public float floatValue() {
    return 0L;
  }

  public double doubleValue() {
    return 0L;
  }

  public int compareTo(Object other) {
    ZeroValueB that = (ZeroValueB) other;
    return (int) 0L;
  }

  /**
   * Equality is per class, so a ZeroValueB never equals a ZeroValueA or ZeroValueC, although all
   * are zero.
   */
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (ZeroValueB.class != obj.getClass())
      return false;
    ZeroValueB other = (ZeroValueB) obj;
    return true;
  }

  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) 0L;
    return result;
  }

  public String toString() {
    String s = "0";
    return s;
  }
}
