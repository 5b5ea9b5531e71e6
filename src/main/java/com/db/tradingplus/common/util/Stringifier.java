/*
 * Builds a one-line description of an object for use in toString methods. The constructor records
 * only the runtime class name; each add call appends a "name: value" entry to a shared buffer,
 * separated by ", ", and returns this so calls can be chained. toString wraps the entries in the
 * simple class name and parentheses, so adding ("a", 1) and then ("s", "x") for a class com.x.Foo
 * gives "Foo(a: 1, s: 'x')". Strings and chars are single-quoted, a null String prints as null,
 * and arrays print in brackets, with one nested level of brackets for two-dimensional arrays.
 */
package com.db.tradingplus.common.util;

/**
 * Subclasses should implement specialized toString() methods following this generic recipe:
 * <pre>
 *   public String toString() {
 *             MyClass mc = new MyClass(...);
 *             return new Stringifier(mc)
 *                     .add("Name", name)
 *                     .add("Special Array", specialIntArray)
 *                     .add(null, new TestClass2("foo"))
 *                     .toString();
 *   }
 * </pre>
 */
public class Stringifier {
  /**
   * Holds only the entries, never the class name, so its length tells appendName whether a
   * separator is needed.
   */
  private StringBuffer out;
  
  /**
   * The fully qualified name; toString trims the package.
   */
  private String className;

  /**
   * Only the class of o is kept, and a null o throws NullPointerException at getClass.
   */
  public Stringifier(Object o) {
    this.out = new StringBuffer();
    
    this.className = o.getClass().getName();
  }
  
  public Stringifier add(String name, boolean value) {
    appendName(name).append(value);
    
    return this;
  }
  
  public Stringifier add(String name, int value) {
    appendName(name).append(value);
    
    return this;
  }
  
  public Stringifier add(String name, long value) {
    appendName(name).append(value);
    
    return this;
  }
  
  public Stringifier add(String name, double value) {
    appendName(name).append(value);
    
    return this;
  }
  
  public Stringifier add(String name, char value) {
    appendName(name).append("'").append(value).append("'");
    
    return this;
  }
  
  /**
   * Chosen only when the static type is String; a String held in an Object variable goes to the
   * Object overload and prints unquoted.
   */
  public Stringifier add(String name, String value) {
    appendName(name).append(value != null?"'" + value + "'":"null");
    
    return this;
  }
  
  /**
   * StringBuffer.append(Object) prints "null" for null and otherwise the value's own toString,
   * with no quotes; an array passed with a static type of Object prints its identity form, not its
   * elements.
   */
  public Stringifier add(String name, Object value) {
    appendName(name).append(value);
    
    return this;
  }
  
  /**
   * The separator is written before every element except the first, so an empty array gives "name:
   * []" and a null array gives "name: null".
   */
  public Stringifier add(String name, boolean[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append(values[i]);
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, int[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append(values[i]);
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, long[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append(values[i]);
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, double[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append(values[i]);
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  /**
   * Each element is quoted like a single char, so {'a','b'} gives ['a', 'b'].
   */
  public Stringifier add(String name, char[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("'").append(values[i]).append("'");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  /**
   * Elements are quoted one by one and null elements print bare, so {"x", null} gives ['x', null].
   */
  public Stringifier add(String name, String[] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append(values[i] != null?"'" + values[i] + "'":"null");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, Object[] values) {
    // Unlike the String[] overload, elements are not quoted.
    appendName(name).append(toString(values));
    
    return this;
  }
  
  /**
   * Static, so it can format an array without a Stringifier; elements use their own toString, so a
   * nested array element prints its identity form.
   */
  public static String toString(Object[] values) {
    if (values == null) return "null";
    
    StringBuffer ret = new StringBuffer();
    ret.append("[");
    for (int i = 0; i < values.length; i++) {
      if (i != 0) ret.append(", ");
      ret.append(values[i]);
    }
    ret.append("]");
    
    return ret.toString();
  }
  
  /**
   * Each row gets its own brackets, so a null row prints as [null] while a null outer array prints
   * as null; {{true}, null} gives [[true], [null]].
   */
  public Stringifier add(String name, boolean[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        boolean[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j]);
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, int[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        int[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j]);
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, long[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        long[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j]);
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, double[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        double[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j]);
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  public Stringifier add(String name, char[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        char[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append("'").append(row[j]).append("'");
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  /**
   * Quoting follows the String[] overload inside each row.
   */
  public Stringifier add(String name, String[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        String[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j] != null?"'" + row[j] + "'":"null");
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  /**
   * Rows are not quoted, matching toString(Object[]).
   */
  public Stringifier add(String name, Object[][] values) {
    if (values != null) {
      appendName(name).append("[");
      for (int i = 0; i < values.length; i++) {
        if (i != 0) out.append(", ");
        out.append("[");
        Object[] row = values[i];
        if (row != null) {
          for (int j = 0; j < row.length; j++) {
            if (j != 0) out.append(", ");
            out.append(row[j]);
          }
        } else {
          out.append("null");
        }
        out.append("]");
      }
      out.append("]");
    } else {
      appendName(name).append("null");
    }
    
    return this;
  }
  
  /**
   * Writes the separator only when an entry already exists: the first call writes "a: ", later
   * ones ", b: ". A null name prints as "null", since StringBuffer appends null that way.
   */
  private StringBuffer appendName(String name) {
    return out
      .append(out.length() > 0?", ":"")
      .append(name)
      .append(": ");
  }
  
  /**
   * A name with no dot gives lastIndexOf -1, so the whole name is kept; a nested class keeps its
   * "$" part. Entries are not cleared, so later adds show up in later calls.
   */
  public String toString() {
    return className.substring(className.lastIndexOf(".") + 1) + "(" + out.toString() + ")";
  }
}
